/*
 * Builds a PDF view intent for a file path, starts it at once from the given context, and returns
 * the intent afterwards.
 */
package com.quadevel.jsedu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class WordUtil {


   public static Intent getPdfFileIntent(String path, Context context) {
      File file = new File(path);
      Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
      openFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // NEW_TASK lets startActivity work even when the context is not an Activity.
      openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri uri = Uri.fromFile(file);
      //for sdk>=24
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

         uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

         // 给目标应用一个临时授权
         openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
         uri = Uri.fromFile(file);
      }
      openFileIntent.setDataAndType(uri, "application/pdf");
      // Throws ActivityNotFoundException when no installed app handles application/pdf.
      context.startActivity(openFileIntent);
      return openFileIntent;
   }

}
