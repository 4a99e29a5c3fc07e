// Stands for the framework's android.content.pm.IPackageStatsObserver: an AIDL interface
// (oneway interface IPackageStatsObserver { void onGetStatsCompleted(in PackageStats pStats,
// boolean succeeded); }) that the SDK's android.jar leaves out. Its Stub, as aidl generates it; on a
// device, the framework's own class is the one loaded.
package android.content.pm;

public interface IPackageStatsObserver extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements android.content.pm.IPackageStatsObserver
  {
    private static final java.lang.String DESCRIPTOR = "android.content.pm.IPackageStatsObserver";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onGetStatsCompleted:
        {
          data.enforceInterface(descriptor);
          android.content.pm.PackageStats _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.content.pm.PackageStats.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.onGetStatsCompleted(_arg0, _arg1);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    static final int TRANSACTION_onGetStatsCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onGetStatsCompleted(android.content.pm.PackageStats pStats, boolean succeeded) throws android.os.RemoteException;
}
