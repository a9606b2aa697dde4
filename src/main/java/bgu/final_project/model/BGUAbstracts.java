/*
 * Holds one project abstract record: project ids, an update date, and English and Hebrew abstract
 * text, all as strings. The constructor is private, so instances come only from the two create
 * factories, and the ParseObject one copies five named columns.
 */
package bgu.final_project.model;

import com.parse.ParseObject;

public class BGUAbstracts
{
	private String _projectID;
	private String _takenProjectID;
	private String _updateDate;
	private String _abstractEng;
	private String _abstractHeb;

	private BGUAbstracts()
	{
	}

	public static BGUAbstracts create()
	{
		return new BGUAbstracts();
	}

	/**
	 * Returns null for a null object; otherwise each field is stored exactly as getString returns
	 * it, without the "null" text filtering that BGUProject's setters apply.
	 */
	public static BGUAbstracts create(ParseObject obj)
	{
		BGUAbstracts project;

		if (obj == null)
			project = null;
		else
		{
			project = new BGUAbstracts();
			project.setTakenProjectID(obj.getString("takenProjectID"));
			project.setProjectID(obj.getString("projectID"));
			project.setUpdateDate(obj.getString("updateDate"));
			project.setAbstractEng(obj.getString("abstractEng"));
			project.setAbstractHeb(obj.getString("abstractHeb"));
		}

		return project;
	}

	public String getTakenProjectID()
	{
		return _takenProjectID;
	}

	public void setTakenProjectID(String takenProjectID)
	{
		_takenProjectID = takenProjectID;
	}

	public String getProjectID()
	{
		return _projectID;
	}

	public void setProjectID(String projectID)
	{
		_projectID = projectID;
	}

	public String getUpdateDate()
	{
		return _updateDate;
	}

	public void setUpdateDate(String updateDate)
	{
		_updateDate = updateDate;
	}

	public void setAbstractEng(String abstractEng)
	{
		_abstractEng = abstractEng;
	}

	public String getAbstractEng()
	{
		return _abstractEng;
	}

	public void setAbstractHeb(String abstractHeb)
	{
		_abstractHeb = abstractHeb;
	}

	public String getabstractHeb()
	{
		return _abstractHeb;
	}
}
