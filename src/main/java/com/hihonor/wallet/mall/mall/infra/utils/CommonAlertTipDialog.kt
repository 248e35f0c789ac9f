/*
 * Builds a bottom tip dialog from a title, a main text, an optional description and one or two
 * button labels. The constructor runs initData, which inflates the layout into rootView, sets it
 * as content, stores the arguments in fields and only then runs initViews and initListener.
 * Several layout choices, such as content gravity, scroll area height and the button row, are
 * deferred with post or postDelayed until the views have been measured. Button clicks dismiss the
 * dialog first and then notify the optional callback, which also hears show and dismiss.
 */
package com.hihonor.wallet.mall.mall.infra.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hihonor.cloud.common.utils.cutoffSwitchLine
import com.hihonor.cloud.common.utils.dp2px
import com.hihonor.cloud.common.utils.getColor
import com.hihonor.cloud.common.utils.isTextCutoff
import com.hihonor.cloud.common.utils.setDialogGridLayout
import com.hihonor.cloud.common.utils.showOneLine
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.databinding.HonorLoanDialogCommonbottomtipBinding
import java.util.Locale

class CommonAlertTipDialog : Dialog {
    /**
     * 底部弹窗
     * @param context 上下文
     * @param title 标题
     * @param tip 副标题
     * @param des 常规副标题说明
     * @param menu 弹窗菜单，目前最多支持两个
     * @param cancelable 是否点击背景及返回键销毁弹窗
     */
    constructor(
        context: Context,
        title: String?,
        tip: CharSequence,
        des: CharSequence,
        menu: Array<String>,
        cancelable: Boolean,
        highLight: Boolean
    ) : super(context, R.style.BaseDialog) {
        // The BaseDialog style is applied before any view exists, and all setup happens inside
        // this constructor.
        initData(context, title, tip, des, menu, cancelable, highLight)
    }

    private var title: String? = null
    private var tip: CharSequence? = null
    private var des: CharSequence? = null
    private var menu: Array<String>? = null
    private var callBack: OnCommonAlertTipDialogCallBack? = null
    private var highLight = false
    /**
     * Binding reads the lateinit rootView, so any access before initData inflates the layout
     * throws; NONE skips locking, so the first access must stay on the thread that builds the
     * dialog.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        HonorLoanDialogCommonbottomtipBinding.bind(rootView)
    }
    lateinit var rootView: View

    @SuppressLint("InflateParams")
    private fun initData(
        context: Context,
        title: String?,
        tip: CharSequence,
        des: CharSequence,
        menu: Array<String>,
        cancelable: Boolean,
        highLight: Boolean
    ) {
        // One flag controls both outside touches and the back key.
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)
        // The layout is inflated with no parent, which is why the lint warning is suppressed.
        rootView = LayoutInflater.from(context).inflate(R.layout.honor_loan_dialog_commonbottomtip, null)
        setContentView(rootView)
        this.title = title
        this.tip = tip
        this.des = des
        this.menu = menu
        this.highLight = highLight
        // initViews reads the fields assigned above, so it must run after them.
        initViews()
        initListener()
    }

    private fun initViews() {
        // Runs first, but its check fires 30 ms later, after the button labels below are set.
        fitLayout()
        binding.tvContent.text = tip
        updateContentLayoutHeight()

        // TextUtils.isEmpty treats both null and "" as no title.
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = title
            binding.tvContent.gravity = Gravity.START
        } else {
            binding.tvTitle.visibility = View.GONE
            binding.rlTitle.visibility = View.GONE

            // Without a title row, the content gets a 24 dp top margin instead.
            val lp = binding.tvContent.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = 24f.dp2px.toInt()
            binding.tvContent.layoutParams = lp
            // lineCount is only known after layout, hence the post; one line is centered and two
            // or more are start-aligned.
            binding.tvContent.post {
                if (binding.tvContent.lineCount <= 1) { // 副标题内容只有一行时，设置居中显示。
                    binding.tvContent.gravity = Gravity.CENTER
                } else {
                    binding.tvContent.gravity = Gravity.START
                }
            }
        }

        if (TextUtils.isEmpty(des)) {
            binding.tvDesc.visibility = View.GONE
        } else {
            binding.tvDesc.visibility = View.VISIBLE
            binding.tvDesc.text = des
            // This re-checks tvContent, not tvDesc, and runs even when a title is shown, so a
            // one-line content is centered then too, replacing the START set above.
            binding.tvDesc.post {
                if (binding.tvContent.lineCount <= 1) { // 副标题内容只有一行时，设置居中显示。
                    binding.tvContent.gravity = Gravity.CENTER
                } else {
                    binding.tvContent.gravity = Gravity.START
                }
            }
        }

        // Only sizes 1 and 2 are handled; any other size leaves the buttons as the layout defines
        // them. Labels are upper-cased with the default locale.
        if (menu != null) {
            // A single label goes on tvSave, and the cancel button and divider are hidden.
            if (menu!!.size == 1) {
                binding.tvSave.text = menu!![0].uppercase(Locale.getDefault())
                binding.tvCancel.visibility = View.GONE
                binding.viewLine.visibility = View.GONE
            } else if (menu!!.size == 2) {
                binding.tvCancel.text = menu!![0].uppercase(Locale.getDefault())
                binding.tvSave.text = menu!![1].uppercase(Locale.getDefault())
                binding.tvCancel.visibility = View.VISIBLE
            }
        }

        // Highlighting restyles only tvSave and hides the divider.
        if (highLight) {
            binding.tvSave.setBackgroundResource(R.drawable.honor_wallet_high_light_bg)
            binding.tvSave.setTextColor(getColor(com.hihonor.uikit.hwcommon.R.color.magic_text_primary_inverse))
            binding.viewLine.visibility = View.GONE
        }
    }

    /**
     * Caps the scroll area at half the screen height. For example, on a 2400 px screen, content
     * measured at 1500 px gives a 1200 px area, and 800 px content keeps WRAP_CONTENT. Only
     * tvContent's height is compared.
     */
    private fun updateContentLayoutHeight() {
        binding.tvContent.post {
            val height: Int = if (binding.tvContent.height > context.resources.displayMetrics.heightPixels / 2) {
                context.resources.displayMetrics.heightPixels / 2
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val layoutParams = binding.layoutScrollview.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = height
            binding.layoutScrollview.layoutParams = layoutParams
        }
    }

    override fun show() {
        super.show()
        // The callback fires after the dialog is actually shown; a callback set after show()
        // misses this event.
        if (callBack != null) {
            callBack!!.onShow()
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (callBack != null) {
            callBack!!.onDismiss()
        }
    }

    private fun initListener() {
        // Because dismiss runs first, the callback receives onDismiss before onCancel, and
        // likewise before onSure below.
        binding.tvCancel.setOnClickListener {
            dismiss()
            if (callBack != null) {
                callBack!!.onCancel()
            }
        }
        binding.tvSave.setOnClickListener {
            dismiss()
            if (callBack != null) {
                callBack!!.onSure()
            }
        }
    }

    interface OnCommonAlertTipDialogCallBack {
        fun onCancel()
        fun onSure()
        fun onShow()
        fun onDismiss()
    }

    /**
     * Passing null removes the callback, and every notification then becomes a no-op.
     */
    fun setCallBack(callBack: OnCommonAlertTipDialogCallBack?) {
        this.callBack = callBack
    }

    /**
     * 弹窗加宽适配所有设备
     */
    override fun onStart() {
        // Applied both here and in onContentChanged, which setContentView in initData triggers, so
        // the window layout is set both at construction and on start.
        super.onStart()
        window?.setDialogGridLayout()
    }

    override fun onContentChanged() {
        super.onContentChanged()
        window?.setDialogGridLayout()
    }

    /**
     * After 30 ms, if either button's text is cut off within llCancelAndSave, the row switches via
     * cutoffSwitchLine; otherwise it is shown on one line.
     */
    private fun fitLayout() {
        binding.tvCancel.postDelayed(
            {
                if (binding.tvCancel.isTextCutoff(binding.llCancelAndSave) || binding.tvSave.isTextCutoff(binding.llCancelAndSave)) {
                    binding.llCancelAndSave.cutoffSwitchLine()
                } else {
                    binding.llCancelAndSave.showOneLine()
                }
            },
            30
        )
    }
}
