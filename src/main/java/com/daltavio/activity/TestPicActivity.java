package com.daltavio.activity;

import android.app.Activity;

public class TestPicActivity extends Activity {
}
