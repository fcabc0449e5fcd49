// Stand-in for OtpView (com.mukesh.OnOtpCompletionListener): told the code once its last digit is entered.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
