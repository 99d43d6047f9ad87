/*
 * An ArrayList with starting capacity 1000 whose add(Object) discards every element and returns
 * false.
 */
package com.zennevia.pedometer.ble;

import java.util.ArrayList;

final class RejectingList extends ArrayList
{
	RejectingList()
	{
		super( 1000 );
	}
	

	@Override
	public final boolean add( Object object )
	{
		return false;
	}
}
