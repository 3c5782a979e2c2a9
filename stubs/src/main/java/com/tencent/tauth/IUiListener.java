// Stands in for the QQ open SDK's com.tencent.tauth.IUiListener (not served by Maven Central).
package com.tencent.tauth;

/**
 * Result of a QQ sign-in, profile or share request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
