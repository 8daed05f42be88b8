/*
 * Wraps a deferred call made of a target, a payload and a boolean flag, with an opcode choosing
 * what run invokes. Opcodes 1, 2 and 3 forward to MediaCallback.dispatchNotifyWidget,
 * PostWidgetActivity.initWidgetDataAsync and WidgetBackupActivity.applyListData. Opcode 0 works on
 * two androidx.fragment.app.z objects, and every other opcode goes to
 * WidgetBackupActivity.runShowLoadAndToast. The three constructors fill the same fields, differing
 * only in parameter types and order, and the casts in run fail at run time if target and payload
 * do not match the opcode.
 */
package unnamed;

import com.sun.magic.widget.activity.backup.WidgetBackupActivity;
import com.sun.magic.widget.activity.club.PostWidgetActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.MediaCallback;

import java.io.Serializable;
import java.util.List;

public final class DeferredCallRunnable implements Runnable {
    public final byte opcode;
    public final Object payload;
    public final Object target;
    public final boolean flag;

    /**
     * Always sets opcode 0, and isPop becomes flag, which run later uses to choose between the two
     * objects.
     */
    public DeferredCallRunnable(androidx.fragment.app.z firstOperation,
                 androidx.fragment.app.z secondOperation,
                 boolean isPop, TransitionContext transitionContext) {
        this.opcode = 0;
        this.target = firstOperation;
        this.payload = secondOperation;
        this.flag = isPop;
    }

    public DeferredCallRunnable(Object owner, Serializable value,
                 boolean enabled, byte kind) {
        this.opcode = kind;
        this.target = owner;
        this.payload = value;
        this.flag = enabled;
    }

    /**
     * Takes the flag before the value, the reverse of the Serializable constructor, yet fills the
     * same fields.
     */
    public DeferredCallRunnable(WidgetBackupActivity activity, boolean enabled, Object value, byte kind) {
        this.opcode = kind;
        this.target = activity;
        this.flag = enabled;
        this.payload = value;
    }


    @Override
    public final void run() {
        Object payload;
        boolean flag;
        Object target;
        byte opcode;
        opcode = this.opcode;
        payload = this.payload;
        flag = this.flag;
        target = this.target;
        switch(opcode){
            case 0:{
                androidx.fragment.app.z firstOperation;
                firstOperation = (androidx.fragment.app.z) target;
                androidx.fragment.app.l firstFragment;
                firstFragment = firstOperation.c;
                androidx.fragment.app.l secondFragment;
                secondFragment = ((androidx.fragment.app.z) payload).c;

                TransitionImplBase transitionImpl;
                transitionImpl = FragmentTransitionHelper.platformImpl;


                // A true flag picks the c of the second object and false picks the first's;
                // getEnterTransitionCallback is then called on it.
                if((boolean) flag) {
                    secondFragment.getEnterTransitionCallback();
                }else {
                    firstFragment.getEnterTransitionCallback();
                }

                return ;
            }
            case 1: {
                MediaCallback.dispatchNotifyWidget((MediaCallback) target, (int[]) payload, (boolean) flag);

                break;
            }
            case 2: {
                PostWidgetActivity.initWidgetDataAsync((PostWidgetActivity) target, (MagicWidgetModel) payload, (boolean) flag);

                break;
            }
            case 3: {
                WidgetBackupActivity.applyListData((WidgetBackupActivity) target, (boolean) flag, (List) payload);

                break;
            }
            // Reached by every opcode outside 0 to 3, negative bytes included, so the payload must
            // then be a String.
            default:
            {
                WidgetBackupActivity.runShowLoadAndToast((WidgetBackupActivity) target, (boolean) flag, (String) payload);

            }
        }
    }
}
