"""Writes a public.xml that pins each resource named in the app's R.java and defined in the merged
resources (a first aapt pass's R.txt) to R.java's value. Usage: pins.py R.java R.txt"""
import re
import sys

java, txt = sys.argv[1], sys.argv[2]
defined = set()
for line in open(txt):
    parts = line.split()
    if len(parts) >= 3 and parts[0] == 'int':
        defined.add((parts[1], parts[2]))

print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
kind = None
for line in open(java):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'static final int (\w+) = (\w+);', line)
    if m and kind and kind != 'styleable' and (kind, m.group(1)) in defined:
        name, value = m.group(1), int(m.group(2), 0)
        if kind == 'id':
            print(f'  <item type="id" name="{name}"/>')
        print(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
print('</resources>')
