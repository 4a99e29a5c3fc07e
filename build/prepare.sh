#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, copies the sources that build, packages the
# resources with Debian's aapt and writes the libraries' R classes.
# Arguments: framework-res.apk, then the exclude list (paths relative to src/main/java, one a line).
set -euo pipefail
FRAMEWORK=$1
EXCLUDES=${2:-}
T=target
rm -rf $T/aars $T/src $T/pins $T/aapt-gen $T/generated-sources/r
mkdir -p $T/kotlin-classes $T/aars $T/classes $T/test-classes $T/pins/values $T/aapt-gen $T/generated-sources/r

# 1. The sources that build: src/main/java less the exclude list.
cp -r src/main/java $T/src
for f in $EXCLUDES; do rm -f "$T/src/$f"; done

# 2. AARs, in resolution order: classes into target/classes, res collected, fixed for aapt v1.
RES_ARGS=()
PKGS=()
i=0
for aar in $(tr ':' '\n' < $T/aars.txt); do
  i=$((i + 1))
  d=$T/aars/$(printf %02d $i)-$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  # The old support library's resources clash with androidx's: only its classes are used.
  case $aar in */com/android/support/*) rm -rf "$d/res" "$d/R.txt";; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; $s =~ s{<attr\b([^>]*)>}{ my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>" }ge; $s }gse;
      s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    ' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)|$d/R.txt")
  fi
done
# Test-only AARs: their classes into target/test-classes.
for aar in $(tr ':' '\n' < $T/test-aars.txt); do
  grep -qF "$aar" $T/aars.txt && continue
  unzip -p "$aar" classes.jar > $T/test.jar
  unzip -q -o $T/test.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
rm -f $T/test.jar
# aapt v1 resolves @id/ only backwards in non-values XML: make every such reference a @+id/.
find $T/aars -path '*/res/*' -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +

# 3. Pins: every resource that R.java names and the merged resources define keeps R.java's value.
APT=(aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml
     -I "$FRAMEWORK" -J $T/aapt-gen)
"${APT[@]}" -S src/main/res "${RES_ARGS[@]}" --output-text-symbols $T/aapt-gen -F $T/first.ap_ > /dev/null
python3 build/pins.py src/main/java/com/belnenix/autocleaner/R.java $T/aapt-gen/R.txt > $T/pins/values/public.xml
"${APT[@]}" -S $T/pins -S src/main/res "${RES_ARGS[@]}" --output-text-symbols $T -F $T/resources.ap_ > /dev/null
rm -f $T/first.ap_

# 4. Each library's R: its own names with the merged table's values.
for p in "${PKGS[@]}"; do
  pkg=${p%%|*}; txt=${p#*|}
  [ "$pkg" = com.belnenix.autocleaner ] && continue
  out=$T/generated-sources/r/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; $1 = $1; merged[key] = $0; next }
    { key = $2 " " $3; if (key in merged) want[$2] = want[$2] merged[key] "\n" }
    END {
      print "package " pkg ";\npublic final class R {"
      for (c in want) {
        print "  public static final class " c " {"
        n = split(want[c], lines, "\n")
        for (k = 1; k <= n; k++) if (lines[k] != "") {
          split(lines[k], f, " "); v = lines[k]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
          print "    public static " f[1] " " f[3] " = " v ";"
        }
        print "  }"
      }
      print "}"
    }' $T/R.txt "$txt" > "$out"
done
