package com.daltavio.activity;

import android.app.Activity;

public class VideoPayActvity extends Activity {
}
