package com.dorvetra.park.activity;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorvetra.pay.RechargeDialogs;
import com.dorvetra.util.AppManager;

/**
 * WebAct's shipping form: a tap on the background hides the keyboard; "提交订单" checks name,
 * address and mobile (postcode optional), keeps them as the shipping address and opens the pay
 * dialog for the page's goods, at the member price when memberPrice is set.
 */
class FormClickListener implements View.OnClickListener {
	/** Goods orders, as against recharges (0) and memberships (1, 3). */
	private static final int TYPE_GOODS = 2;

	final WebAct activity;
	private final boolean memberPrice;

	FormClickListener(WebAct activity, boolean memberPrice) {
		this.activity = activity;
		this.memberPrice = memberPrice;
	}

	@Override
	public void onClick(View v) {
		AppManager.hideKeyboard(activity);
		if (v == activity.formLayout) return;
		String name = activity.nameEdit.getText().toString().trim();
		String addr = activity.addressEdit.getText().toString().trim();
		String mdn = activity.mobileEdit.getText().toString().trim();
		String postcode = activity.postcodeEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(activity, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (addr.length() == 0) {
			Toast.makeText(activity, "请填写收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mdn.length() == 0) {
			Toast.makeText(activity, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("name", name);
			info.put("addr", addr);
			info.put("mdn", mdn);
			info.put("postcode", postcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppManager.getSession().setShippingAddress(info.toString());
		if (activity.order == null) return;
		RechargeDialogs.pay(activity, AppManager.getSession().getSuberId(), "商品购买", activity.order.getName(),
				activity.order.getPrice(memberPrice), TYPE_GOODS, new PurchaseCallback(activity, null, null), -1,
				activity.order.getGoodsId(), info.toString());
	}
}
