/*
 * Declares the POST call that deletes a circle theme, sending theme id and divcol as query
 * parameters.
 */
package app.circle;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ThemeDeleteApi {
    @POST("circle/api/theme/delete")
    Observable<Result> deleteTheme(@Query("themeId") String id, @Query("divcol") String divcol);
}
