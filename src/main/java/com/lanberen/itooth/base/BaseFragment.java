/*
 * Gives every page fragment the same lifecycle duties: onResume and onPause report the page's
 * start and end to MobclickAgent under pageName(), and the toast and dialog helpers pass through
 * to the hosting activity when it is a BaseActivity.
 */
package com.lanberen.itooth.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanberen.itooth.network.OKHttpHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the tabs and pages: inflates initContentView() and binds it with ButterKnife. Fragments
 * register on the EventBus themselves.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Each fragment instance gets its own helper, created along with the fragment.
     */
    public OKHttpHelper httpHelper=new OKHttpHelper();

    /**
     * Layout of the fragment.
     */
    public abstract int initContentView();

    /**
     * Name of the page for page statistics.
     */
    public abstract String pageName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the view out of the container, which only lends layout parameters,
        // because the Fragment framework attaches the returned view itself.
        View view=inflater.inflate(initContentView(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so pageName() should return the same string both
        // times.
        MobclickAgent.onPageStart(pageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName());
    }

    public void showToast(String msg) {
        // A host that is not a BaseActivity gets a plain short Toast instead, and a detached
        // fragment (getActivity() null) shows nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        }
        else if (getActivity()!=null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The activity's loading dialog.
     */
    public void showDialog(String msg) {
        // This and dismissDialog do nothing unless the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(msg);
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }
}
