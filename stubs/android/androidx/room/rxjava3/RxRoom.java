/*
 * Stand-in for Room's RxJava 3 artifact (androidx.room:room-rxjava3), which no registry here
 * serves. Room's annotation processor accepts DAO methods that return RxJava 3 types only when this
 * class is present; for the Maybe results the app's DAOs use, the code it generates calls RxJava's
 * own Maybe.fromCallable, so nothing here is called.
 */
package androidx.room.rxjava3;

public final class RxRoom {

    private RxRoom() {
    }
}
