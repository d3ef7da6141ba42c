package com.cylevik.cocacola.iconit.requests;

import com.cylevik.cocacola.iconit.comm.BasePayload;
import com.cylevik.cocacola.iconit.utils.Common;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Payload of the share request: where the icons were shared and their names.
 */
public class ShareIconsRequest extends BasePayload {
	private int type;
	private ArrayList<String> icons;

	public ShareIconsRequest(Common.ShareType type, ArrayList<String> iconNames) {
		this.type = type.getValue();
		this.icons = iconNames;
	}

	@Override
	public String serializeObject() {
		return new Gson().toJson(this);
	}
}
