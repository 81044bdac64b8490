/*
 * Parcelable creator for WDNotification: createFromParcel passes the parcel to the WDNotification
 * constructor, and newArray returns an empty array of the requested size.
 */
package fr.pcsoft.wdjava.framework.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a WDNotification from a parcel.
 */
final class NotificationCreator implements Parcelable.Creator<WDNotification>
{
	@Override
	public WDNotification createFromParcel(Parcel in)
	{
		return new WDNotification(in);
	}

	@Override
	public WDNotification[] newArray(int size)
	{
		return new WDNotification[size];
	}
}
