/*
 * Maps a display-options row to a DisplayOptions object through a single shared
 * DisplayOptionsMapper. The DAO itself only holds the query template and that mapper, and it
 * implements SyncMarker.
 */
package app.annotation.dao;

import app.database.ColumnCursor;
import app.display.Area;
import app.display.DisplayOptions;
import app.query.AbstractRowMapper;
import app.query.Filter2;

import com.hw.cookie.ebookreader.model.displayoptions.DisplayView;
import com.hw.cookie.ebookreader.model.displayoptions.FitMode;

public class DisplayOptionsDao implements SyncMarker {
    


	public final Filter2 template;
	public final DisplayOptionsMapper mapper = new DisplayOptionsMapper();
	
	public DisplayOptionsDao(Filter2 template) {
		this.template = template;
	}

	public static class DisplayOptionsMapper extends AbstractRowMapper{

		/**
		 * The private constructor means the mapper can only be created inside DisplayOptionsDao,
		 * as it is for the mapper field.
		 */
		private DisplayOptionsMapper() {}

		@Override
		public Object map(ColumnCursor cursor) throws Exception {
			DisplayOptions opt = new DisplayOptions();
			opt.id = cursor.getInt("id");
			opt.fontSize = cursor.getInt("fontSize");
			opt.reflow = cursor.getBoolean("reflow");
			opt.autoCrop = cursor.getBoolean("autoCrop");

			// Each crop area is packed into one long and unpacked by Area.unpack. viewport is read
			// only when non-null; otherwise it keeps the DisplayOptions default.
			opt.oddCropArea = Area.unpack(cursor.getLong("oddCropArea"));
			opt.evenCropArea = Area.unpack(cursor.getLong("evenCropArea"));
			if (!cursor.isNull("viewport"))
				opt.viewport = Area.unpack(cursor.getLong("viewport"));

			opt.fitMode = FitMode.fromId(cursor.getInt("fitMode"));

			opt.displayHeight = cursor.getInt("displayHeight");
			opt.displayWidth = cursor.getInt("displayWidth");
			opt.style = cursor.getString("style");
			// Reads the blob from the wrapped cursor at the index recorded for the column name.
			opt.sharingUserIds = cursor.cursor.getBlob(cursor.columnIndexes.get("sharingUserIds"));
			opt.view = DisplayView.find(cursor.getString("view"));
			
			return opt;
		}

	}
}
