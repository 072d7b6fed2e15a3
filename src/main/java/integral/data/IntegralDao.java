/*
 * Room access to the integral_config table. The three reads return RxJava Maybe streams, of one
 * row or of a list, while insert and deleteAll are plain blocking calls that must run off the main
 * thread.
 */
package integral.data;

import io.reactivex.rxjava3.core.Maybe;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

@Dao
public interface IntegralDao {

    @Query("SELECT * FROM integral_config")
    Maybe<List<IntegralConfig>> getAll();

    @Query("SELECT * FROM integral_config where id = :id")
    Maybe<IntegralConfig> getById(long id);

    @Query("SELECT * FROM integral_config where type = :type")
    Maybe<List<IntegralConfig>> getByType(int type);

    /**
     * REPLACE makes a row that clashes on a key with an existing row overwrite that row instead of
     * failing, so re-inserting the same configs updates them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IntegralConfig ...config);

    @Query("DELETE FROM integral_config")
    void deleteAll();
}
