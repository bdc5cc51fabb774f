// Stand-in for the outside web view library's WebViewActivity, which no registry serves: the activity
// base whose uploadFilesAct lets the user pick a file for a page's file input.
package com.makeapp.webviewactivity

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback

import androidx.appcompat.app.AppCompatActivity

open class WebViewActivity : AppCompatActivity() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun uploadFilesAct(filePathCallback: ValueCallback<Array<Uri>>?) {
        this.filePathCallback = filePathCallback
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        startActivityForResult(Intent.createChooser(pick, null), PICK_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_FILE) return
        filePathCallback?.onReceiveValue(data?.data?.takeIf { resultCode == RESULT_OK }?.let { arrayOf(it) })
        filePathCallback = null
    }

    private companion object {
        const val PICK_FILE = 1
    }
}
