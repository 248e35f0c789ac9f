// Stand-in for the account service's callback binder interface (the maker's cloud account
// service, not served anywhere): the remote side answers a request through it.
package cloudaccount;

import android.os.IInterface;

public interface CloudAccountCallback extends IInterface {
}
