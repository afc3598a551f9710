/*
 * A full-screen popup that collects one line of text for a caller. showWithTag opens it at the
 * bottom, prefills the field and raises the keyboard. The Done key or okTv then hands the trimmed
 * text, together with the tag saved at show time, to callback. A global layout listener is
 * attached after the keyboard is requested and removed in dismissInput. It closes the popup when
 * the visible window area grows back after having shrunk. Dismissal always clears the field.
 */
package app.input.popup

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.hy.trading.R

class InputPopup(mContext: Activity) : PopupWindow(), View.OnClickListener {

    private val activity = mContext

    /**
     * Set on each show and returned unchanged with the result, so the caller can tell which
     * request the result answers.
     */
    private var tag = ""

    private lateinit var inputEt: EditText
    private lateinit var okTv: TextView
    private lateinit var placeView: View

    /**
     * A baseline visible frame captured once in initViews; the layout listener compares later
     * frames against its bottom edge.
     */
    private var visibleFrame = Rect()
    private var keyboardShown = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        initWindow()
        initViews()
    }

    private fun initWindow() {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
        isClippingEnabled = true
        // A focusable window with these modes can take keyboard focus and resize when the keyboard
        // appears.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setOnDismissListener {
            inputEt.setText("")
        }
    }

    private fun initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_input, null)
        inputEt = contentView.findViewById<EditText>(R.id.inputEt)!!
        inputEt.isFocusable = true
        inputEt.isFocusableInTouchMode = true
        // Only the Done action submits; returning false for any other action leaves it to the
        // editor's default handling.
        inputEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitInput()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        okTv = contentView.findViewById<TextView>(R.id.okTv)!!
        okTv.setOnClickListener(this)
        placeView = contentView.findViewById<View>(R.id.placeView)!!
        placeView.setOnClickListener(this)

        contentView.rootView.getWindowVisibleDisplayFrame(visibleFrame)
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            contentView.rootView.getWindowVisibleDisplayFrame(r)
            val visibleBottom = r.bottom
            // Example: with a baseline bottom of 2400, a frame bottom of 1500 sets keyboardShown.
            // When the bottom returns to 2400 while the popup is showing, it dismisses itself and
            // resets the flag.
            if (visibleBottom < visibleFrame.bottom) {
                keyboardShown = true
            } else if (keyboardShown && isShowing) {
                dismiss()
                keyboardShown = false
            }
        }
    }

    fun showWithTag(type: String?, tag: String) {
        // A call made while the popup is open is ignored, so the first tag stays in place.
        if (!isShowing) {
            showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            this.tag = tag
            //延时100ms显示键盘
            inputEt.postDelayed({
                // A non-empty type becomes the starting text, with the cursor placed at its end.
                if (!TextUtils.isEmpty(type)) {
                    inputEt.setText(type)
                    inputEt.setSelection(type!!.length)
                }
                val view: View = inputEt
                try {
                    val imm = activity.applicationContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    view.requestFocus()
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                contentView.rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }, 100)
        }
    }


    private fun submitInput() {
        // Example: "  abc " is delivered as "abc". Blank input reaches no callback but still
        // closes the popup.
        val contentStr = inputEt.text.toString().trim()
        if (!TextUtils.isEmpty(contentStr)) {
            callback?.onInputComplete(tag, contentStr)
        }
        dismissInput()
    }

    private fun dismissInput() {
        if (isShowing) {
            val view: View = inputEt
            // Hiding the keyboard uses the field's window token. Removing the listener afterwards
            // stops later layout changes from triggering another dismiss.
            try {
                (activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
            layoutListener?.let {
                contentView.rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.okTv -> {
                submitInput()
            }
            R.id.placeView -> {
                // Tapping placeView cancels without delivering any text.
                dismissInput()
            }
        }
    }

    var callback: InputCallback? = null

    interface InputCallback {
        fun onInputComplete(tag: String, contentStr: String)
    }
}
