package com.daltavio.activity;

import android.app.Activity;

public class UserAgreementActivity extends Activity {
}
