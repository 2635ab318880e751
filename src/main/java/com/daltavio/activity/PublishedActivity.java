package com.daltavio.activity;

import android.app.Activity;

public class PublishedActivity extends Activity {
}
