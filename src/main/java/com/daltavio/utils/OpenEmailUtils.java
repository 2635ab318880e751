/*
 * Opens a mail-app chooser prefilled with a signup address, subject and a fill-in form body.
 */
package com.daltavio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenEmailUtils {
	public static void send(Context context,String action) {
        Uri uri = Uri.parse("mailto:signup@mail.example");
        // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle that scheme.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, "示例音乐登场报名");
        it.putExtra(Intent.EXTRA_TEXT, "内容:\n姓名/乐队名称:\n联系方式(手机):\n音乐资料网站: 如您的个人/乐队网站或豆瓣音乐人小站等");
        // createChooser shows the picker with this title every time, even if a default mail app is
        // set.
        context.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
    }
}
