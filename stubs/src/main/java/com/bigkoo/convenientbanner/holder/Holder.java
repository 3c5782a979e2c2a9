// Stands in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder (not served by Maven Central).
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes one banner page and shows a data item in it.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
