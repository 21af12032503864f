/*
 * Static helpers reached through the companion object: an MD5 hex digest of a string, app-specific
 * external directories for pictures and downloads, and a lookup of a directory entry by exact
 * name. Apart from the log tag, they share no state and can be called in any order.
 */
package com.valdelix.yueyang.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

class FileUtil {
    companion object {
        private val TAG = FileUtil::class.java.simpleName

        /**
         * 摘取内容转换成md5
         */
        fun toMd5(content: String): String {
            try {
                var m: MessageDigest = MessageDigest.getInstance("MD5")
                val b: ByteArray = m.digest(content.toByteArray())
                var buffer = StringBuffer()
                for (byte in b) {
                    // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff"
                    // rather than "ffffffff".
                    var hex: String = Integer.toHexString(byte.toInt() and 0xFF)
                    // Values below 16, such as 10 ("a"), get a leading zero, so every byte gives
                    // two characters and the digest is 32.
                    if (hex.length < 2) {
                        hex = "0$hex"
                    }
                    buffer.append(hex)
                }

                return buffer.toString()

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                // An empty string stands in for the hash when MD5 is unavailable.
                return ""
            }

        }

        fun getPicPath(context: Context): String? {
            // getExternalFilesDir can return null when shared storage is unavailable, hence the
            // nullable path.
            var file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            return file?.absolutePath
        }


        fun getDownloadPath(context: Context): String? {
            var file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            return file?.absolutePath
        }


        /**
         * 判断文件是否存在
         */
        fun isFileExist(path: String, name: String): File? {
            val dir = File(path)
            // listFiles gives null when the path is not a readable directory, and then null is
            // returned.
            val files = dir.listFiles()
            LogUtil.i(TAG, "files=${Arrays.toString(files)}")
            var file: File? = null
            if (files != null) {
                for (i in files.indices) {

                    LogUtil.i(TAG, "files[i].getName()=${files[i].name} name=${name}")
                    if (files[i].name == name) {
                        file = files[i]
                    }
                }
            }
            return file
        }
    }
}
