package androidx.fragment.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Stand-in for AndroidX's fragment activity: J() gives the fragment manager, a() begins a
 * transaction, i() replaces a container's fragment and f() commits, all through the framework's
 * own FragmentManager.
 */
public class FragmentActivity extends Activity {
    public Manager J() {
        return new Manager(getFragmentManager());
    }

    public static final class Manager {
        private final FragmentManager manager;

        Manager(FragmentManager manager) {
            this.manager = manager;
        }

        public Transaction a() {
            return new Transaction(manager.beginTransaction());
        }
    }

    public static final class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction i(int containerId, Fragment fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public int f() {
            return transaction.commit();
        }
    }
}
