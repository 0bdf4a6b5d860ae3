/*
 * Static helpers for blank-string checks, two-decimal number formatting, image file-name matching
 * and writing a Bitmap as a JPEG under external storage. The rounding methods chain:
 * changeFloat(float) calls changeFloat(String), which formats through changeFloatString and parses
 * the text back. On bad input they return "" or 0 instead of throwing. saveTempBitmap calls
 * createWholePermissionFolder to create the CONTENTS folder before writing into it.
 */
package com.talsalia.ilfx.fxnet;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public static String CONTENTS = "/data/";

    public static boolean isNull(String aString) {
        // The empty-string test comes first, and "".equals(null) is false, so a null argument
        // reaches the null test without throwing.
        return "".equals(aString) || aString == null || "null".equals(aString);
    }

    /*----------------------------------------------------------------
    *方法名称：changeFloatString
    *功能描述：将保留两位小数点
    *------------------------------------------------------------------*/
    public static String changeFloatString(String f) {
        String a = "";
        try {
            float f1 = Float.valueOf(f);
            // Locale.US symbols keep '.' as the separator, and the pattern gives two decimals. For
            // example, "3.14159" becomes "3.14" and "5" becomes "5.00". Null or unparsable input
            // leaves a as "".
            DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
            a = df.format(f1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /*----------------------------------------------------------------
     *方法名称：changeFloat
     *功能描述：将保留两位小数点
     *------------------------------------------------------------------*/
    public static float changeFloat(float f) {
        float a = 0;
        try {
            // For example, 2.456f becomes "2.456", then "2.46", then 2.46f.
            a = changeFloat(String.valueOf(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /*----------------------------------------------------------------
     *方法名称：changeFloat
     *功能描述：将保留两位小数点
     *------------------------------------------------------------------*/
    public static float changeFloat(String f) {
        float a = 0;
        try {
            // A null or unparsable f becomes "" in changeFloatString. Parsing "" then fails as
            // well, so 0 is returned.
            String fString = changeFloatString(String.valueOf(f));
            a = Float.valueOf(fString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    public static boolean isPic(String FileName) {
        // Matched against the whole name without regard to case; for example, ".JPG" gives true.
        Pattern p = Pattern.compile("^.((jpg)|(png)|(jpeg))$",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(FileName);
        Log.d("m.matches()", String.valueOf(m.matches()));
        return m.matches();
    }

    public static String saveTempBitmap(Bitmap mbitmap, String Pic_Name) {
        String to = "";
        if (mbitmap == null || Pic_Name == null || Pic_Name.length() == 0)
            return "";
        // The folder is created first so that the FileOutputStream below can open a file inside
        // it.
        createWholePermissionFolder(Environment.getExternalStorageDirectory()
                + CONTENTS);

        File bitmap_file = new File(
                Environment.getExternalStorageDirectory() + CONTENTS, Pic_Name);
        try {
            FileOutputStream filestream = new FileOutputStream(bitmap_file);
            try {
                // The full path is returned only when compress reports success at JPEG quality 75.
                // Otherwise, or on any exception, the caller gets "". The finally closes the
                // stream whether compress succeeds or throws.
                if (mbitmap.compress(Bitmap.CompressFormat.JPEG, 75, filestream)) {
                    Log.d("TAG", "Save picture successfully! file name = "
                            + CONTENTS + Pic_Name);
                    filestream.flush();
                    to = Environment.getExternalStorageDirectory() + CONTENTS
                            + Pic_Name;
                }
            } finally {
                filestream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return to;
    }

    /*----------------------------------------------------------------
   *创建一个可以读可以写的文件夹
   *-----------------------------------------------------------------*/
    public static boolean createWholePermissionFolder(String destDirStr) {
        boolean isSuccess = false;
        try {
            String command_chmod = "chmod 777 ";
            File destDir = new File(destDirStr);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            String run_command = command_chmod + destDir;
            // isSuccess reflects only the chmod exit status. waitFor blocks until that process
            // ends, and any exception leaves the result false.
            Process p = Runtime.getRuntime().exec(run_command);
            if (p.waitFor() == 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
        }
        return isSuccess;
    }


}
