/*
 * Pairs an int id with a label. toString returns the label, so an ArrayAdapter of these shows
 * names, while getID gives back the id of the chosen item.
 */
package bgu.final_project.common;

/**
 * An id with the name a spinner shows for it.
 */
public class SpinnerValue {
	private int _id;
	private String _name;

	public SpinnerValue(int id, String name) {
		_id = id;
		_name = name;
	}

	public int getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
