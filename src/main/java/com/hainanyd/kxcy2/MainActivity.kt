/*
 * Makes a single-line ID-number field the whole screen and queries real-name status once in each
 * onCreate; pressing Done passes the typed text and this activity to
 * RealNameChecker.checkRealName.
 */
package com.hainanyd.kxcy2

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.realname.RealNameChecker
import com.dreamlin.base.ui.NoBindActivity

class MainActivity : NoBindActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EditText(this).apply {
            hint = "请输入身份证号"
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    RealNameChecker.checkRealName(view.text.toString(), this@MainActivity)
                }
                // Returning false keeps the default Done handling, such as hiding the keyboard.
                false
            }
        })
        RealNameChecker.queryRealNameStatus(this)
    }
}
