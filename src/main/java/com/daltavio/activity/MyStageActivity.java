package com.daltavio.activity;

import android.app.Activity;

public class MyStageActivity extends Activity {
}
