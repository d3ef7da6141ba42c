package com.cylevik.cocacola.iconit.responses;

import com.cylevik.cocacola.iconit.comm.BaseResponse;
import com.cylevik.cocacola.iconit.comm.Response;

/**
 * Reply to the close and gameendlog requests; only its Meta is read.
 */
public class GameCloseResponse extends BaseResponse<Response> {

	public GameCloseResponse(Response response) {
		super(response);
	}
}
