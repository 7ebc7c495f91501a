/*
 * Supplies an Observable of the avatar URL for one group member, read from the shareService of
 * AndroidUserAvatarUtils.INSTANCE and wrapped by RxUtils.safeJust each time get() is called.
 */
package app.share.avatar;

import app.io.RxUtils;

import com.ixrovel.cloud.share.GroupMember;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;

final public class AccountAvatarSupplier implements Supplier<Observable<String>> {

    public final GroupMember member;

    public AccountAvatarSupplier(GroupMember member) {
        this.member = member;
    }

    @Override
    public Observable<String> get() {
        return RxUtils.safeJust(
            AndroidUserAvatarUtils.INSTANCE.shareService.getUserAvatarUrl(member));
    }
}
