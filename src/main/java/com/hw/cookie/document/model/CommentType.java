/*
 * Maps stored integer ids to comment kinds; an unknown id falls back to COMMENT rather than
 * failing.
 */
package com.hw.cookie.document.model;

public enum CommentType
{
	COMMENT(0), ANSWER(1);

	public final int id;

	CommentType(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public static CommentType from(int id)
	{
		for (CommentType type : values())
			if (type.id == id)
				return type;
		return COMMENT;
	}
}
