package com.daltavio.activity;

import android.app.Activity;

public class PlayDetailsActivity extends Activity {
}
