// Stand-in for the youmi offers SDK: one order of earned points, carried in the earn-points broadcast.
package net.youmi.android.offers;

import java.io.Serializable;

public class EarnPointsOrderInfo implements Serializable {
	private String message;
	private String channelId;
	private int status;
	private int points;

	public EarnPointsOrderInfo(String message, String channelId, int status, int points) {
		this.message = message;
		this.channelId = channelId;
		this.status = status;
		this.points = points;
	}

	public String getMessage() {
		return message;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getStatus() {
		return status;
	}

	public int getPoints() {
		return points;
	}
}
