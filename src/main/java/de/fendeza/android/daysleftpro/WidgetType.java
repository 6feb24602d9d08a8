/*
 * Names the widget sizes with stable integer ids and converts between the two.
 */
package de.fendeza.android.daysleftpro;

public enum WidgetType {
	
	NORMAL(0),MIDDLE(1),WIDE(2),HUGE(3);
	private int id = 0;
	
	private WidgetType(int id) {
		this.id=id;
	}
	
	static WidgetType fromId(int id) {
		WidgetType type;
		switch (id) {
		case 0:
			type  = NORMAL;
			break;
		case 1:
			type  = MIDDLE;
			break;
		case 2:
			type  = WIDE;
			break;
		case 3:
			type  = HUGE;
			break;
		default:
			// Any unknown id, negative or above 3, is read as NORMAL rather than failing.
			type = NORMAL;	
		}
		return type;
	}
	public int getId(){
		return id;
	}
}
