/*
 * Shows a small floating icon at the left edge of the activity window and, when the icon is
 * tapped, opens a full-screen web popup. The constructor sizes the window and inflates the layout
 * straight away, so the click listener is wired as soon as the object exists. The popup it opens
 * is created on the first tap, kept in a field and shown again on later taps.
 */
package app.trade.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hy.trading.R;
import com.hy.trading.bean.AppParamDataBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.image.util.ImageUtils;
import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;

/**
 * 泼皮点wind
 * <p>
 * 返回图标，点击后打开商品货架弹窗
 */
public final class BackToIconPopup extends BasePopup implements View.OnClickListener {


    public @NotNull
    Activity context;
    public ImageView backToIcon;
    public JsBridgePopup popup;


    public BackToIconPopup(@NotNull Activity context) {
        super();
        this.context = context;
        setSize();
        initView();
    }


    @Override
    public void show() {
        if (!isShowing()) {
            // The icon is placed 25 dp in from the left edge and centred vertically against the
            // activity's decor view.
            int offsetX = ImageUtils.dpToPx(25);
            View rootView = context.getWindow().getDecorView();
            showAtLocation(rootView, Gravity.LEFT | Gravity.CENTER_VERTICAL, offsetX, 0);

        }
    }

    public final void setSize() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_back_to, null);
        setContentView(contentView);
        backToIcon = getContentView().findViewById(R.id.backToIconImg);
        backToIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(@Nullable View v) {
        Intrinsics.checkNotNull(v);
        int id = v.getId();
        if (id == R.id.backToIconImg) {

            // The popup is built only on the first tap. Later taps reuse the same instance, so its
            // web view survives between openings.
            if (popup == null) {

                AppParamDataBean bean = TradingSdkState.appParam;

                // If appParam is null, or isLandscape() is not true, the comparison is false and a
                // LandscapePopup is built. Only an explicit true selects GoodsShelvesPopWindow.
                popup = Intrinsics.areEqual(bean != null ? bean.isLandscape() : null, true) ? new GoodsShelvesPopWindow(context) : new LandscapePopup(context);

            }


            BasePopup current = popup;
            current.show();

        }


    }
}
