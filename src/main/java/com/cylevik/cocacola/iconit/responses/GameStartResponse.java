package com.cylevik.cocacola.iconit.responses;

import com.cylevik.cocacola.iconit.comm.BaseResponse;

/**
 * Reply to the start, gamestatus and share requests.
 */
public class GameStartResponse extends BaseResponse<GameStartInnerResponse> {

	public GameStartResponse(GameStartInnerResponse response) {
		super(response);
	}
}
