/*
 * Base activity that queues DialogFragments so that only one dialog tagged TAG is shown at a time.
 * addDialog shows a dialog at once when none is showing and the activity is not paused; otherwise
 * it appends the dialog to the queue. showDialog runs on every resume and shows the oldest queued
 * dialog. clearAllDialogs empties the queue and blocks all later additions.
 */
package com.lanberen.itooth.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.LinkedList;

public abstract class DialogControllerActivity extends BaseActivity {

    final String TAG="DialogControllerActivity";

    LinkedList<DialogFragment> dialogFragments;

    private boolean allowFlag=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogFragments=new LinkedList<>();
    }

    public void addDialog(DialogFragment fragment) {
        // The lock is the class object, so it is shared by every instance of every subclass, not
        // just by this activity.
        synchronized (DialogControllerActivity.class) {
            if(allowFlag) {
                if(getFragmentManager().findFragmentByTag(TAG)!=null) {
                    dialogFragments.add(fragment);
                }
                else {
                    if(!isPause) {
                        try {
                            // If show throws, the dialog is queued for a later resume instead of
                            // being dropped.
                            fragment.show(getFragmentManager(), TAG);
                        }
                        catch (Exception e) {
                            dialogFragments.add(fragment);
                        }
                    }
                    else {
                        dialogFragments.add(fragment);
                    }
                }
            }
        }
    }

    public void clearAllDialogs() {
        synchronized (DialogControllerActivity.class) {
            // Nothing here sets allowFlag back to true, so after this call addDialog ignores every
            // new dialog for the rest of this activity's life.
            allowFlag=false;
            dialogFragments.clear();
        }
    }

    public void showDialog() {
        if(dialogFragments.size()>0) {
            if(getFragmentManager().findFragmentByTag(TAG)==null) {
                if(!isPause) {
                    // Each call shows at most one dialog. A failed show puts it at the back of the
                    // queue, behind dialogs that were added later.
                    DialogFragment dialogFragment = dialogFragments.removeFirst();
                    try {
                        dialogFragment.show(getFragmentManager(), TAG);
                    }
                    catch (Exception e) {
                        dialogFragments.add(dialogFragment);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showDialog();
    }
}
