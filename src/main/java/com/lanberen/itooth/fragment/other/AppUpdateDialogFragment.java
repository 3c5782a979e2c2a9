/*
 * Shows an update prompt built from an UpdateModel and, when accepted, downloads and installs the
 * APK. Callers create it through getInstance, which stores the model and notification id as
 * arguments, and set the controller listener before showing it. Both buttons end in dismiss();
 * only cancel sets isCanNextShow first, and onDismiss reads that flag a second later. download and
 * install are static and use no fragment state, so install also works on a path saved earlier.
 */
package com.lanberen.itooth.fragment.other;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.common.UpdateNotificationManager;
import com.lanberen.itooth.model.UpdateModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks whether to download an APK (a new app version, or the partner game) and, on yes, downloads
 * it into ParamUtils.FILECACHE with a progress notification under notificationId, then opens the
 * system installer. The path of the last download is kept in ACache "updateApk" for
 * NotificationActivity. Like OtaUpdateDialogFragment, cancel lets the controller show its next
 * queued dialog one second after dismissal, and accepting asks it to drop the rest.
 */
public class AppUpdateDialogFragment extends DialogFragment {

    /**
     * Implemented by the code that queues update prompts: allow is called with false when the user
     * accepts, and showNext only after a cancel.
     */
    public interface DialogControllerListener {
        void allow(boolean passnext);
        void showNext();
    }

    DialogControllerListener dialogControllerListener;
    /**
     * Only the cancel button sets it, so a dismissal by any other path leaves it false and shows
     * no next dialog.
     */
    boolean isCanNextShow = false;

    /**
     * The model must be Serializable to go into the Bundle; unlike the listener field, arguments
     * survive re-creation of the fragment.
     */
    public static AppUpdateDialogFragment getInstance(UpdateModel model, int notificationId) {
        AppUpdateDialogFragment fragment = new AppUpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putInt("notificationId", notificationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDialogControllerListener(DialogControllerListener dialogControllerListener) {
        this.dialogControllerListener = dialogControllerListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams m = getDialog().getWindow().getAttributes();
        m.width = CommonUtils.getScreenWidth(getActivity());
        m.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View view = inflater.inflate(R.layout.view_material_dialogs, container, false);

        // Needs the non-null model stored by getInstance. In the content, each literal backslash
        // followed by n becomes a real line break, and null content shows as empty text.
        final UpdateModel model = (UpdateModel) getArguments().getSerializable("model");
        ((TextView) view.findViewById(R.id.custom_title)).setText(model.getTitle());
        ((TextView) view.findViewById(R.id.custom_content)).setText(model.getContent()==null ? "" : model.getContent().replace("\\n", "\n"));
        view.findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.custom_negativeButton).setOnClickListener(v -> {
            isCanNextShow = true;
            dismiss();
        });
        // allow(false) runs before the download starts; download gets the application context
        // because the activity may be gone when the download ends.
        view.findViewById(R.id.custom_positiveButton).setOnClickListener(v -> {
            if (dialogControllerListener!=null) {
                dialogControllerListener.allow(false);
            }
            download(getActivity().getApplicationContext(), model, getArguments().getInt("notificationId"));
            dismiss();
        });
        return view;
    }

    /**
     * Runs on the application context, so the download outlives the dialog and its activity.
     */
    private static void download(final Context context, UpdateModel model, final int notificationId) {
        // The notification is created before the request, so the later progress, end and cancel
        // calls under the same id have one to change.
        final UpdateNotificationManager notificationManager = UpdateNotificationManager.getNotificationCenter(context);
        notificationManager.createNewNotification(context, notificationId);
        Toast.makeText(context, context.getResources().getString(R.string.appupdate_start) + model.getNotificationTitle(), Toast.LENGTH_SHORT).show();
        new OKHttpHelper().downloadFile(model.getUrl(), ParamUtils.FILECACHE, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String path) {
                notificationManager.showEndNotification(context, notificationId);
                // The path is cached before the installer opens, so it is kept even if the install
                // is never finished.
                ACache.get(context).put("updateApk", path);
                install(context, path);
            }

            @Override
            public void onError() {
                // On failure the notification is removed, and updateApk keeps the path cached by
                // any earlier download.
                notificationManager.cancelNotification(context, notificationId);
                Toast.makeText(context, context.getResources().getString(R.string.appupdate_fail), Toast.LENGTH_SHORT).show();
            }
        }, (progress, total, current) -> notificationManager.updateNotification(context, notificationId, progress));
    }

    /**
     * Hands a downloaded APK to the package installer through the app's FileProvider
     * (authority "<package>.fileprovider", paths in xml/screens_file_paths).
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException if the file lies outside the provider's
        // configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be the application context; the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The timer starts on every dismissal and its check runs on the main thread; showNext is
        // called only if cancel set the flag and a listener is set.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isCanNextShow && dialogControllerListener!=null) {
                        dialogControllerListener.showNext();
                    }
                });
    }
}
