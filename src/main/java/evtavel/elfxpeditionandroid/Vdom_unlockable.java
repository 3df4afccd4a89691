package evtavel.elfxpeditionandroid;

public class Vdom_unlockable {
	public int id;
	public String name; //Resource name
	public String type;
	public Boolean unlocked;
	
	/**
	 * New items start locked, typed "coloring_pages" and named "empty" until the caller sets them.
	 */
	public Vdom_unlockable(int resourceID)
	{
		this.id = resourceID;
		this.unlocked = false;
		this.type = "coloring_pages"; 
		this.name = "empty";
	}
	
	@Override
	public String toString()
	{
		String message = "";
		String delimiter = "\n";
		//Add status
		message = message + "Status: ";
		if (unlocked)
		{
			message = message + "unlocked" + delimiter;
		} else
		{			
			message = message + "locked" + delimiter;
		}
		//Add name
		message = message + "Name: " + this.name + delimiter;
		//Add type
		message = message + "Type: " + this.type + delimiter;
		//Add id
		message = message + "ID: " + this.id;
		
		return message;
	}
	
	/**
	 * This overloads equals(Object) rather than overriding it. id, type and name are compared by
	 * value.
	 */
	public boolean equals(Vdom_unlockable item)
	{
		boolean returnVal = false;
		
		if (item != null) 
		{
			if (this.id == item.id && 
				this.type.equals(item.type) &&
				this.name.equals(item.name))
			{
				returnVal = true;
			}
		}
		return returnVal;
	}
}
