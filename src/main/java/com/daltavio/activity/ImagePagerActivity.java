package com.daltavio.activity;

import android.app.Activity;

public class ImagePagerActivity extends Activity {
}
