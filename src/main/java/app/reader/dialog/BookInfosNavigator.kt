package app.reader.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.hw.cookie.ebookreader.model.BookInfos
import com.ixrovel.android.library.activities.BookInfosActivity

object BookInfosNavigator {
    @JvmStatic
    fun openBookInfos(context: Context, bookInfos: BookInfos?) {
        // A null book is ignored, but a book whose id is null throws at the !! below.
        if (bookInfos == null) return
        val intent = Intent(context, BookInfosActivity::class.java)
        intent.data = Uri.parse("book://" + bookInfos.id!!)
        context.startActivity(intent)
    }
}
