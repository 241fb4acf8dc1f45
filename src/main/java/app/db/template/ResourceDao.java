/*
 * Stores and reads BeanResourceContentsDBM rows and reads BeanBusinessPackageDBM rows through a
 * Room database. On write, each embedded snapshot object is flattened into prefixed columns, and
 * on read it is rebuilt from them. Writes go through three statement adapters that the constructor
 * builds once; each binds entity fields to numbered placeholders in column order, and insertAll
 * wraps the insert adapter in a transaction. Methods that take a Continuation bind a pooled
 * RoomSQLiteQuery and pass a Callable to CoroutinesRoom.execute. The other methods run the same
 * cursor-to-object mapping on the calling thread. Each cursor-reading path closes its cursor and
 * releases its pooled query in a finally block.
 */
package app.db.template;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM;
import com.obtetro.coloringbynumber.bean.BeanContentSnapshotDBM;
import com.obtetro.coloringbynumber.bean.BeanPackageSnapshotDBM;
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

/**
 * Apart from the database and three adapters, an instance keeps no state between calls. Each query
 * acquires its own RoomSQLiteQuery from Room's pool, so concurrent calls never share binding state
 * through this object.
 */
public final class ResourceDao implements ResourceContentDao {

    /**
     * Every adapter and every query path uses this one handle. The blocking methods use it on the
     * caller's thread; the Continuation methods hand it to CoroutinesRoom.execute, which runs the
     * work off that thread.
     */
    private final RoomDatabase database;

    /**
     * Writes BeanResourceContentsDBM rows with INSERT OR REPLACE across all 43 columns.
     * InsertAllCallable drives it inside a transaction so a whole list lands as one unit.
     */
    private final EntityInsertionAdapter<BeanResourceContentsDBM> insertionAdapter;

    /**
     * Deletes a BeanResourceContentsDBM row matched by id alone; none of the entity's other fields
     * take part in the match.
     */
    private final EntityDeletionOrUpdateAdapter<BeanResourceContentsDBM> deletionAdapter;

    /**
     * Rewrites all 43 columns of the row whose id equals the entity's id, binding the id a second
     * time for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<BeanResourceContentsDBM> updateAdapter;

    /**
     * Maps one BeanResourceContentsDBM onto the 43 placeholders of the insert. Positions 1 to 24
     * take the entity's own fields and 25 to 43 take the fields of its embedded content snapshot.
     * The bind order must match the column list in createQuery exactly. Two string fields bound at
     * swapped indices would land in each other's columns, and nothing would report it.
     */
    class ResourceInsertionAdapter extends EntityInsertionAdapter<BeanResourceContentsDBM> {
        ResourceInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // With INSERT OR REPLACE, a new row that clashes with an existing one on the primary
            // key or another unique constraint replaces it instead of aborting. Re-inserting a
            // resource whose id is already stored therefore overwrites that row. The column list
            // and the 43 question marks must stay in step with bind; a column added here needs a
            // placeholder and a bind call at the matching index.
            return "INSERT OR REPLACE INTO `BeanResourceContentsDBM` (`id`,`creator`,`createTime`,`updater`,`updateTime`,`deleted`,`businessPackageId`,`packageId`,`contentId`,`sequence`,`payTypeCode`,`payType`,`defaultText`,`extInfo`,`bizType`,`projectId`,`code`,`resource`,`thumbnail`,`otherResource`,`deleteFlag`,`caiZhiMoShi`,`caiZhiMoShiDesc`,`status`,`contentSnapshot_id`,`contentSnapshot_creator`,`contentSnapshot_createTime`,`contentSnapshot_updater`,`contentSnapshot_updateTime`,`contentSnapshot_deleted`,`contentSnapshot_projectId`,`contentSnapshot_code`,`contentSnapshot_resource`,`contentSnapshot_thumbnail`,`contentSnapshot_otherResource`,`contentSnapshot_version`,`contentSnapshot_type`,`contentSnapshot_innerTag`,`contentSnapshot_copyright`,`contentSnapshot_aiPath`,`contentSnapshot_psdPath`,`contentSnapshot_resourceWidth`,`contentSnapshot_resourceHeight`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        /**
         * Each nullable field binds NULL when absent and its value otherwise, so NULL in the table
         * always means the Java field was null. Placeholders are 1-based: id is 1 and status is
         * 24. Integer fields go through bindLong and Float fields through bindDouble, since those
         * are the statement's numeric binders; the remaining fields are strings.
         */
        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, BeanResourceContentsDBM beanResourceContentsDBM) {
            if (beanResourceContentsDBM.getId() == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindString(1, beanResourceContentsDBM.getId());
            }
            // The audit fields creator, createTime, updater and updateTime are stored as strings
            // exactly as the entity holds them. No date or time conversion happens on the way in.
            if (beanResourceContentsDBM.getCreator() == null) {
                supportSQLiteStatement.bindNull(2);
            } else {
                supportSQLiteStatement.bindString(2, beanResourceContentsDBM.getCreator());
            }
            if (beanResourceContentsDBM.getCreateTime() == null) {
                supportSQLiteStatement.bindNull(3);
            } else {
                supportSQLiteStatement.bindString(3, beanResourceContentsDBM.getCreateTime());
            }
            if (beanResourceContentsDBM.getUpdater() == null) {
                supportSQLiteStatement.bindNull(4);
            } else {
                supportSQLiteStatement.bindString(4, beanResourceContentsDBM.getUpdater());
            }
            if (beanResourceContentsDBM.getUpdateTime() == null) {
                supportSQLiteStatement.bindNull(5);
            } else {
                supportSQLiteStatement.bindString(5, beanResourceContentsDBM.getUpdateTime());
            }
            if (beanResourceContentsDBM.getDeleted() == null) {
                supportSQLiteStatement.bindNull(6);
            } else {
                // deleted is an Integer widened to long. A value of 1 is stored as the integer 1.
                // A null leaves the column NULL, and getResourcesByBusinessPackageIds excludes
                // such a row, because its deleted = 0 test is not true for NULL.
                supportSQLiteStatement.bindLong(6, beanResourceContentsDBM.getDeleted().intValue());
            }
            if (beanResourceContentsDBM.getBusinessPackageId() == null) {
                supportSQLiteStatement.bindNull(7);
            } else {
                supportSQLiteStatement.bindString(7, beanResourceContentsDBM.getBusinessPackageId());
            }
            if (beanResourceContentsDBM.getPackageId() == null) {
                supportSQLiteStatement.bindNull(8);
            } else {
                supportSQLiteStatement.bindString(8, beanResourceContentsDBM.getPackageId());
            }
            if (beanResourceContentsDBM.getContentId() == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindString(9, beanResourceContentsDBM.getContentId());
            }
            if (beanResourceContentsDBM.getSequence() == null) {
                supportSQLiteStatement.bindNull(10);
            } else {
                // sequence is stored like deleted: a value of 3 becomes the integer 3, and a null
                // sequence stays NULL rather than turning into 0.
                supportSQLiteStatement.bindLong(10, beanResourceContentsDBM.getSequence().intValue());
            }
            if (beanResourceContentsDBM.getPayTypeCode() == null) {
                supportSQLiteStatement.bindNull(11);
            } else {
                supportSQLiteStatement.bindString(11, beanResourceContentsDBM.getPayTypeCode());
            }
            if (beanResourceContentsDBM.getPayType() == null) {
                supportSQLiteStatement.bindNull(12);
            } else {
                supportSQLiteStatement.bindString(12, beanResourceContentsDBM.getPayType());
            }
            if (beanResourceContentsDBM.getDefaultText() == null) {
                supportSQLiteStatement.bindNull(13);
            } else {
                supportSQLiteStatement.bindString(13, beanResourceContentsDBM.getDefaultText());
            }
            if (beanResourceContentsDBM.getExtInfo() == null) {
                supportSQLiteStatement.bindNull(14);
            } else {
                supportSQLiteStatement.bindString(14, beanResourceContentsDBM.getExtInfo());
            }
            if (beanResourceContentsDBM.getBizType() == null) {
                supportSQLiteStatement.bindNull(15);
            } else {
                supportSQLiteStatement.bindString(15, beanResourceContentsDBM.getBizType());
            }
            if (beanResourceContentsDBM.getProjectId() == null) {
                supportSQLiteStatement.bindNull(16);
            } else {
                supportSQLiteStatement.bindString(16, beanResourceContentsDBM.getProjectId());
            }
            if (beanResourceContentsDBM.getCode() == null) {
                supportSQLiteStatement.bindNull(17);
            } else {
                supportSQLiteStatement.bindString(17, beanResourceContentsDBM.getCode());
            }
            if (beanResourceContentsDBM.getResource() == null) {
                supportSQLiteStatement.bindNull(18);
            } else {
                supportSQLiteStatement.bindString(18, beanResourceContentsDBM.getResource());
            }
            if (beanResourceContentsDBM.getThumbnail() == null) {
                supportSQLiteStatement.bindNull(19);
            } else {
                supportSQLiteStatement.bindString(19, beanResourceContentsDBM.getThumbnail());
            }
            if (beanResourceContentsDBM.getOtherResource() == null) {
                supportSQLiteStatement.bindNull(20);
            } else {
                supportSQLiteStatement.bindString(20, beanResourceContentsDBM.getOtherResource());
            }
            // deleteFlag is a string column separate from the integer deleted column. Only deleted
            // is tested by the filter in getResourcesByBusinessPackageIds, so setting deleteFlag
            // alone does not hide a row from that query.
            if (beanResourceContentsDBM.getDeleteFlag() == null) {
                supportSQLiteStatement.bindNull(21);
            } else {
                supportSQLiteStatement.bindString(21, beanResourceContentsDBM.getDeleteFlag());
            }
            if (beanResourceContentsDBM.getCaiZhiMoShi() == null) {
                supportSQLiteStatement.bindNull(22);
            } else {
                supportSQLiteStatement.bindString(22, beanResourceContentsDBM.getCaiZhiMoShi());
            }
            if (beanResourceContentsDBM.getCaiZhiMoShiDesc() == null) {
                supportSQLiteStatement.bindNull(23);
            } else {
                supportSQLiteStatement.bindString(23, beanResourceContentsDBM.getCaiZhiMoShiDesc());
            }
            if (beanResourceContentsDBM.getStatus() == null) {
                supportSQLiteStatement.bindNull(24);
            } else {
                supportSQLiteStatement.bindString(24, beanResourceContentsDBM.getStatus());
            }
            // The snapshot lives in the same row rather than in a table of its own. Its fields
            // fill columns 25 to 43 under the contentSnapshot_ prefix, so it is written, replaced
            // and deleted together with the resource.
            BeanContentSnapshotDBM contentSnapshot = beanResourceContentsDBM.getContentSnapshot();
            if (contentSnapshot != null) {
                // Within a present snapshot each field is still tested on its own. A snapshot with
                // only an id and a version set writes those two values and NULL to the other 17
                // snapshot columns.
                if (contentSnapshot.getId() == null) {
                    supportSQLiteStatement.bindNull(25);
                } else {
                    supportSQLiteStatement.bindString(25, contentSnapshot.getId());
                }
                if (contentSnapshot.getCreator() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, contentSnapshot.getCreator());
                }
                if (contentSnapshot.getCreateTime() == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, contentSnapshot.getCreateTime());
                }
                if (contentSnapshot.getUpdater() == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, contentSnapshot.getUpdater());
                }
                if (contentSnapshot.getUpdateTime() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, contentSnapshot.getUpdateTime());
                }
                // contentSnapshot_deleted is independent of the resource's own deleted column at
                // position 6. The package query filters only on the latter.
                if (contentSnapshot.getDeleted() == null) {
                    supportSQLiteStatement.bindNull(30);
                } else {
                    supportSQLiteStatement.bindLong(30, contentSnapshot.getDeleted().intValue());
                }
                if (contentSnapshot.getProjectId() == null) {
                    supportSQLiteStatement.bindNull(31);
                } else {
                    supportSQLiteStatement.bindString(31, contentSnapshot.getProjectId());
                }
                if (contentSnapshot.getCode() == null) {
                    supportSQLiteStatement.bindNull(32);
                } else {
                    supportSQLiteStatement.bindString(32, contentSnapshot.getCode());
                }
                if (contentSnapshot.getResource() == null) {
                    supportSQLiteStatement.bindNull(33);
                } else {
                    supportSQLiteStatement.bindString(33, contentSnapshot.getResource());
                }
                if (contentSnapshot.getThumbnail() == null) {
                    supportSQLiteStatement.bindNull(34);
                } else {
                    supportSQLiteStatement.bindString(34, contentSnapshot.getThumbnail());
                }
                if (contentSnapshot.getOtherResource() == null) {
                    supportSQLiteStatement.bindNull(35);
                } else {
                    supportSQLiteStatement.bindString(35, contentSnapshot.getOtherResource());
                }
                if (contentSnapshot.getVersion() == null) {
                    supportSQLiteStatement.bindNull(36);
                } else {
                    supportSQLiteStatement.bindString(36, contentSnapshot.getVersion());
                }
                if (contentSnapshot.getType() == null) {
                    supportSQLiteStatement.bindNull(37);
                } else {
                    supportSQLiteStatement.bindString(37, contentSnapshot.getType());
                }
                if (contentSnapshot.getInnerTag() == null) {
                    supportSQLiteStatement.bindNull(38);
                } else {
                    supportSQLiteStatement.bindString(38, contentSnapshot.getInnerTag());
                }
                if (contentSnapshot.getCopyright() == null) {
                    supportSQLiteStatement.bindNull(39);
                } else {
                    supportSQLiteStatement.bindLong(39, contentSnapshot.getCopyright().intValue());
                }
                if (contentSnapshot.getAiPath() == null) {
                    supportSQLiteStatement.bindNull(40);
                } else {
                    supportSQLiteStatement.bindString(40, contentSnapshot.getAiPath());
                }
                if (contentSnapshot.getPsdPath() == null) {
                    supportSQLiteStatement.bindNull(41);
                } else {
                    supportSQLiteStatement.bindString(41, contentSnapshot.getPsdPath());
                }
                if (contentSnapshot.getResourceWidth() == null) {
                    supportSQLiteStatement.bindNull(42);
                } else {
                    // The Float is widened to double for bindDouble, so a width of 1.1f is stored
                    // as roughly 1.100000023841858. The readers' getFloat narrows that back to
                    // exactly 1.1f, so the value survives the round trip.
                    supportSQLiteStatement.bindDouble(42, contentSnapshot.getResourceWidth().floatValue());
                }
                if (contentSnapshot.getResourceHeight() == null) {
                    supportSQLiteStatement.bindNull(43);
                } else {
                    supportSQLiteStatement.bindDouble(43, contentSnapshot.getResourceHeight().floatValue());
                }
            } else {
                // A missing snapshot still binds all 19 placeholders. During one insert call, the
                // statement is reused for each element, and SQLite keeps an earlier binding until
                // it is overwritten. Without these nulls, a snapshot-less entity would inherit the
                // previous entity's snapshot values. On read, all-NULL snapshot columns become a
                // null snapshot, so null round-trips as null.
                supportSQLiteStatement.bindNull(25);
                supportSQLiteStatement.bindNull(26);
                supportSQLiteStatement.bindNull(27);
                supportSQLiteStatement.bindNull(28);
                supportSQLiteStatement.bindNull(29);
                supportSQLiteStatement.bindNull(30);
                supportSQLiteStatement.bindNull(31);
                supportSQLiteStatement.bindNull(32);
                supportSQLiteStatement.bindNull(33);
                supportSQLiteStatement.bindNull(34);
                supportSQLiteStatement.bindNull(35);
                supportSQLiteStatement.bindNull(36);
                supportSQLiteStatement.bindNull(37);
                supportSQLiteStatement.bindNull(38);
                supportSQLiteStatement.bindNull(39);
                supportSQLiteStatement.bindNull(40);
                supportSQLiteStatement.bindNull(41);
                supportSQLiteStatement.bindNull(42);
                supportSQLiteStatement.bindNull(43);
            }
        }
    }

    /**
     * Binds only the entity's id to DELETE ... WHERE id = ?. Two entities that share an id but
     * differ in every other field delete the same row. An entity with a null id binds NULL; since
     * id = NULL is never true in SQL, no row is removed.
     */
    class ResourceDeletionAdapter extends EntityDeletionOrUpdateAdapter<BeanResourceContentsDBM> {
        ResourceDeletionAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            return "DELETE FROM `BeanResourceContentsDBM` WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, BeanResourceContentsDBM beanResourceContentsDBM) {
            if (beanResourceContentsDBM.getId() == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindString(1, beanResourceContentsDBM.getId());
            }
        }
    }

    /**
     * Binds 44 placeholders: the 43 column values in the insert adapter's order, then the id again
     * for WHERE. Because SET also assigns id from the same getter, a matched row keeps its id. An
     * entity whose id is not stored updates nothing; it is not inserted either.
     */
    class ResourceUpdateAdapter extends EntityDeletionOrUpdateAdapter<BeanResourceContentsDBM> {
        ResourceUpdateAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // UPDATE OR REPLACE settles a clash between the new values and another row's unique
            // key by deleting that other row, instead of aborting the update.
            return "UPDATE OR REPLACE `BeanResourceContentsDBM` SET `id` = ?,`creator` = ?,`createTime` = ?,`updater` = ?,`updateTime` = ?,`deleted` = ?,`businessPackageId` = ?,`packageId` = ?,`contentId` = ?,`sequence` = ?,`payTypeCode` = ?,`payType` = ?,`defaultText` = ?,`extInfo` = ?,`bizType` = ?,`projectId` = ?,`code` = ?,`resource` = ?,`thumbnail` = ?,`otherResource` = ?,`deleteFlag` = ?,`caiZhiMoShi` = ?,`caiZhiMoShiDesc` = ?,`status` = ?,`contentSnapshot_id` = ?,`contentSnapshot_creator` = ?,`contentSnapshot_createTime` = ?,`contentSnapshot_updater` = ?,`contentSnapshot_updateTime` = ?,`contentSnapshot_deleted` = ?,`contentSnapshot_projectId` = ?,`contentSnapshot_code` = ?,`contentSnapshot_resource` = ?,`contentSnapshot_thumbnail` = ?,`contentSnapshot_otherResource` = ?,`contentSnapshot_version` = ?,`contentSnapshot_type` = ?,`contentSnapshot_innerTag` = ?,`contentSnapshot_copyright` = ?,`contentSnapshot_aiPath` = ?,`contentSnapshot_psdPath` = ?,`contentSnapshot_resourceWidth` = ?,`contentSnapshot_resourceHeight` = ? WHERE `id` = ?";
        }

        /**
         * Positions 1 to 43 mirror ResourceInsertionAdapter.bind exactly, so a column change in
         * one adapter needs the same index in the other. The extra position 44 is the final ? in
         * the WHERE clause.
         */
        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, BeanResourceContentsDBM beanResourceContentsDBM) {
            if (beanResourceContentsDBM.getId() == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindString(1, beanResourceContentsDBM.getId());
            }
            if (beanResourceContentsDBM.getCreator() == null) {
                supportSQLiteStatement.bindNull(2);
            } else {
                supportSQLiteStatement.bindString(2, beanResourceContentsDBM.getCreator());
            }
            if (beanResourceContentsDBM.getCreateTime() == null) {
                supportSQLiteStatement.bindNull(3);
            } else {
                supportSQLiteStatement.bindString(3, beanResourceContentsDBM.getCreateTime());
            }
            if (beanResourceContentsDBM.getUpdater() == null) {
                supportSQLiteStatement.bindNull(4);
            } else {
                supportSQLiteStatement.bindString(4, beanResourceContentsDBM.getUpdater());
            }
            if (beanResourceContentsDBM.getUpdateTime() == null) {
                supportSQLiteStatement.bindNull(5);
            } else {
                supportSQLiteStatement.bindString(5, beanResourceContentsDBM.getUpdateTime());
            }
            if (beanResourceContentsDBM.getDeleted() == null) {
                supportSQLiteStatement.bindNull(6);
            } else {
                // An update that sets deleted to 1 hides the row from
                // getResourcesByBusinessPackageIds. getResourceById and getResourceDetailById
                // still return it, because their SQL has no deleted filter.
                supportSQLiteStatement.bindLong(6, beanResourceContentsDBM.getDeleted().intValue());
            }
            if (beanResourceContentsDBM.getBusinessPackageId() == null) {
                supportSQLiteStatement.bindNull(7);
            } else {
                supportSQLiteStatement.bindString(7, beanResourceContentsDBM.getBusinessPackageId());
            }
            if (beanResourceContentsDBM.getPackageId() == null) {
                supportSQLiteStatement.bindNull(8);
            } else {
                supportSQLiteStatement.bindString(8, beanResourceContentsDBM.getPackageId());
            }
            if (beanResourceContentsDBM.getContentId() == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindString(9, beanResourceContentsDBM.getContentId());
            }
            if (beanResourceContentsDBM.getSequence() == null) {
                supportSQLiteStatement.bindNull(10);
            } else {
                supportSQLiteStatement.bindLong(10, beanResourceContentsDBM.getSequence().intValue());
            }
            if (beanResourceContentsDBM.getPayTypeCode() == null) {
                supportSQLiteStatement.bindNull(11);
            } else {
                supportSQLiteStatement.bindString(11, beanResourceContentsDBM.getPayTypeCode());
            }
            if (beanResourceContentsDBM.getPayType() == null) {
                supportSQLiteStatement.bindNull(12);
            } else {
                supportSQLiteStatement.bindString(12, beanResourceContentsDBM.getPayType());
            }
            if (beanResourceContentsDBM.getDefaultText() == null) {
                supportSQLiteStatement.bindNull(13);
            } else {
                supportSQLiteStatement.bindString(13, beanResourceContentsDBM.getDefaultText());
            }
            if (beanResourceContentsDBM.getExtInfo() == null) {
                supportSQLiteStatement.bindNull(14);
            } else {
                supportSQLiteStatement.bindString(14, beanResourceContentsDBM.getExtInfo());
            }
            if (beanResourceContentsDBM.getBizType() == null) {
                supportSQLiteStatement.bindNull(15);
            } else {
                supportSQLiteStatement.bindString(15, beanResourceContentsDBM.getBizType());
            }
            if (beanResourceContentsDBM.getProjectId() == null) {
                supportSQLiteStatement.bindNull(16);
            } else {
                supportSQLiteStatement.bindString(16, beanResourceContentsDBM.getProjectId());
            }
            if (beanResourceContentsDBM.getCode() == null) {
                supportSQLiteStatement.bindNull(17);
            } else {
                supportSQLiteStatement.bindString(17, beanResourceContentsDBM.getCode());
            }
            if (beanResourceContentsDBM.getResource() == null) {
                supportSQLiteStatement.bindNull(18);
            } else {
                supportSQLiteStatement.bindString(18, beanResourceContentsDBM.getResource());
            }
            if (beanResourceContentsDBM.getThumbnail() == null) {
                supportSQLiteStatement.bindNull(19);
            } else {
                supportSQLiteStatement.bindString(19, beanResourceContentsDBM.getThumbnail());
            }
            if (beanResourceContentsDBM.getOtherResource() == null) {
                supportSQLiteStatement.bindNull(20);
            } else {
                supportSQLiteStatement.bindString(20, beanResourceContentsDBM.getOtherResource());
            }
            if (beanResourceContentsDBM.getDeleteFlag() == null) {
                supportSQLiteStatement.bindNull(21);
            } else {
                supportSQLiteStatement.bindString(21, beanResourceContentsDBM.getDeleteFlag());
            }
            if (beanResourceContentsDBM.getCaiZhiMoShi() == null) {
                supportSQLiteStatement.bindNull(22);
            } else {
                supportSQLiteStatement.bindString(22, beanResourceContentsDBM.getCaiZhiMoShi());
            }
            if (beanResourceContentsDBM.getCaiZhiMoShiDesc() == null) {
                supportSQLiteStatement.bindNull(23);
            } else {
                supportSQLiteStatement.bindString(23, beanResourceContentsDBM.getCaiZhiMoShiDesc());
            }
            if (beanResourceContentsDBM.getStatus() == null) {
                supportSQLiteStatement.bindNull(24);
            } else {
                supportSQLiteStatement.bindString(24, beanResourceContentsDBM.getStatus());
            }
            // The snapshot fills placeholders 25 to 43 exactly as it does on insert. An entity
            // written by one adapter and then by the other therefore lays out its columns the same
            // way.
            BeanContentSnapshotDBM contentSnapshot = beanResourceContentsDBM.getContentSnapshot();
            if (contentSnapshot != null) {
                if (contentSnapshot.getId() == null) {
                    supportSQLiteStatement.bindNull(25);
                } else {
                    supportSQLiteStatement.bindString(25, contentSnapshot.getId());
                }
                if (contentSnapshot.getCreator() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, contentSnapshot.getCreator());
                }
                if (contentSnapshot.getCreateTime() == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, contentSnapshot.getCreateTime());
                }
                if (contentSnapshot.getUpdater() == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, contentSnapshot.getUpdater());
                }
                if (contentSnapshot.getUpdateTime() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, contentSnapshot.getUpdateTime());
                }
                if (contentSnapshot.getDeleted() == null) {
                    supportSQLiteStatement.bindNull(30);
                } else {
                    supportSQLiteStatement.bindLong(30, contentSnapshot.getDeleted().intValue());
                }
                if (contentSnapshot.getProjectId() == null) {
                    supportSQLiteStatement.bindNull(31);
                } else {
                    supportSQLiteStatement.bindString(31, contentSnapshot.getProjectId());
                }
                if (contentSnapshot.getCode() == null) {
                    supportSQLiteStatement.bindNull(32);
                } else {
                    supportSQLiteStatement.bindString(32, contentSnapshot.getCode());
                }
                if (contentSnapshot.getResource() == null) {
                    supportSQLiteStatement.bindNull(33);
                } else {
                    supportSQLiteStatement.bindString(33, contentSnapshot.getResource());
                }
                if (contentSnapshot.getThumbnail() == null) {
                    supportSQLiteStatement.bindNull(34);
                } else {
                    supportSQLiteStatement.bindString(34, contentSnapshot.getThumbnail());
                }
                if (contentSnapshot.getOtherResource() == null) {
                    supportSQLiteStatement.bindNull(35);
                } else {
                    supportSQLiteStatement.bindString(35, contentSnapshot.getOtherResource());
                }
                if (contentSnapshot.getVersion() == null) {
                    supportSQLiteStatement.bindNull(36);
                } else {
                    supportSQLiteStatement.bindString(36, contentSnapshot.getVersion());
                }
                if (contentSnapshot.getType() == null) {
                    supportSQLiteStatement.bindNull(37);
                } else {
                    supportSQLiteStatement.bindString(37, contentSnapshot.getType());
                }
                if (contentSnapshot.getInnerTag() == null) {
                    supportSQLiteStatement.bindNull(38);
                } else {
                    supportSQLiteStatement.bindString(38, contentSnapshot.getInnerTag());
                }
                if (contentSnapshot.getCopyright() == null) {
                    supportSQLiteStatement.bindNull(39);
                } else {
                    supportSQLiteStatement.bindLong(39, contentSnapshot.getCopyright().intValue());
                }
                if (contentSnapshot.getAiPath() == null) {
                    supportSQLiteStatement.bindNull(40);
                } else {
                    supportSQLiteStatement.bindString(40, contentSnapshot.getAiPath());
                }
                if (contentSnapshot.getPsdPath() == null) {
                    supportSQLiteStatement.bindNull(41);
                } else {
                    supportSQLiteStatement.bindString(41, contentSnapshot.getPsdPath());
                }
                if (contentSnapshot.getResourceWidth() == null) {
                    supportSQLiteStatement.bindNull(42);
                } else {
                    supportSQLiteStatement.bindDouble(42, contentSnapshot.getResourceWidth().floatValue());
                }
                if (contentSnapshot.getResourceHeight() == null) {
                    supportSQLiteStatement.bindNull(43);
                } else {
                    supportSQLiteStatement.bindDouble(43, contentSnapshot.getResourceHeight().floatValue());
                }
            } else {
                // With no snapshot, the update sets all 19 snapshot columns to NULL. Updating with
                // a snapshot-less entity erases a previously stored snapshot instead of leaving it
                // in place; the readers then return a null snapshot for that row.
                supportSQLiteStatement.bindNull(25);
                supportSQLiteStatement.bindNull(26);
                supportSQLiteStatement.bindNull(27);
                supportSQLiteStatement.bindNull(28);
                supportSQLiteStatement.bindNull(29);
                supportSQLiteStatement.bindNull(30);
                supportSQLiteStatement.bindNull(31);
                supportSQLiteStatement.bindNull(32);
                supportSQLiteStatement.bindNull(33);
                supportSQLiteStatement.bindNull(34);
                supportSQLiteStatement.bindNull(35);
                supportSQLiteStatement.bindNull(36);
                supportSQLiteStatement.bindNull(37);
                supportSQLiteStatement.bindNull(38);
                supportSQLiteStatement.bindNull(39);
                supportSQLiteStatement.bindNull(40);
                supportSQLiteStatement.bindNull(41);
                supportSQLiteStatement.bindNull(42);
                supportSQLiteStatement.bindNull(43);
            }
            // Bound again for the WHERE clause
            if (beanResourceContentsDBM.getId() == null) {
                // A null id binds NULL at position 44, and id = NULL matches no row, so such an
                // update changes nothing.
                supportSQLiteStatement.bindNull(44);
            } else {
                supportSQLiteStatement.bindString(44, beanResourceContentsDBM.getId());
            }
        }
    }

    /**
     * Writes a whole list as one unit: all rows commit together or, if any insert throws, none of
     * them remain. insertAll hands this object to CoroutinesRoom.execute, so call runs on one of
     * Room's executor threads, not the caller's.
     */
    class InsertAllCallable implements Callable<Unit> {

        /**
         * Kept by reference until call runs. Whatever the list holds at that moment is what gets
         * inserted, in its iteration order.
         */
        final List<BeanResourceContentsDBM> contents;

        InsertAllCallable(List<BeanResourceContentsDBM> contents) {
            this.contents = contents;
        }

        /**
         * Returns Unit.INSTANCE, the value a Kotlin suspend function with no result completes
         * with. Any exception from the insert escapes to execute and from there to the suspended
         * caller.
         */
        @Override
        public Unit call() throws Exception {
            // The transaction must begin before the insert. Otherwise each row's INSERT would
            // commit on its own, and a later failure could not undo the earlier rows.
            ResourceDao.this.database.beginTransaction();
            try {
                // Binds and executes the insert statement once per element, in list order. With
                // INSERT OR REPLACE, a later element that shares an id with an earlier one
                // overwrites it inside this transaction: for [A with id x, B with id x], only B's
                // values remain. An empty list inserts nothing, and the transaction commits
                // unchanged.
                ResourceDao.this.insertionAdapter.insert(this.contents);
                // Reached only when every insert has returned. Marking success here, before the
                // finally block, is what lets endTransaction commit rather than roll back.
                ResourceDao.this.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // Runs on success and on exception. If setTransactionSuccessful was not reached,
                // it rolls back: a failure on the third of three rows also discards the first two.
                ResourceDao.this.database.endTransaction();
            }
        }
    }

    /**
     * Turns a prepared IN-list query into a list of resources for
     * getResourcesByBusinessPackageIds. The pooled query it holds is owned by this callable, which
     * releases it after reading. Neither the caller nor a second call may use it afterwards.
     */
    class ResourcesByPackageCallable implements Callable<List<BeanResourceContentsDBM>> {

        /**
         * Already bound with every id by the time this callable exists. call reads it once and
         * releases it, so one instance supports a single call.
         */
        final RoomSQLiteQuery roomSQLiteQuery;

        ResourcesByPackageCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this.roomSQLiteQuery = roomSQLiteQuery;
        }

        @Override
        public List<BeanResourceContentsDBM> call() throws Exception {
            // The query runs when call runs, on whichever thread CoroutinesRoom.execute chose. The
            // false argument reads the cursor in place instead of copying it first.
            Cursor query = DBUtil.query(ResourceDao.this.database, this.roomSQLiteQuery, false, null);
            try {
                // Column positions are looked up by name once, before the loop, so the mapping
                // does not depend on the table's column order under SELECT *. A schema missing any
                // of these names throws IllegalArgumentException here, before any row is read.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updater");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deleted");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "businessPackageId");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "packageId");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "contentId");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sequence");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "payTypeCode");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "payType");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "defaultText");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "extInfo");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "bizType");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "projectId");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "code");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "resource");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "otherResource");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "deleteFlag");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "caiZhiMoShi");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "caiZhiMoShiDesc");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "status");
                // The contentSnapshot_ columns are looked up in the same order as placeholders 25
                // to 43 of the insert. That is also the order of the BeanContentSnapshotDBM
                // constructor arguments below. The constructor is positional, so reordering its
                // arguments would silently swap same-typed fields.
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_id");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_creator");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_createTime");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_updater");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_updateTime");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_deleted");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_projectId");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_code");
                int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resource");
                int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_thumbnail");
                int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_otherResource");
                int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_version");
                int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_type");
                int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_innerTag");
                int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_copyright");
                int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_aiPath");
                int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_psdPath");
                int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resourceWidth");
                int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resourceHeight");
                // Presized to the row count. Asking getCount makes the cursor count every matching
                // row up front. A query with no matches yields an empty list, never null.
                ArrayList<BeanResourceContentsDBM> arrayList = new ArrayList<>(query.getCount());
                // moveToNext starts before the first row, so the loop visits each row exactly
                // once, in the order SQLite produces them. The SQL has no ORDER BY, so that order
                // need not follow the order of the ids that were passed in.
                while (query.moveToNext()) {
                    // The embedded snapshot is null only when all of its columns are null
                    BeanContentSnapshotDBM beanContentSnapshotDBM = (query.isNull(columnIndexOrThrow25) && query.isNull(columnIndexOrThrow26) && query.isNull(columnIndexOrThrow27) && query.isNull(columnIndexOrThrow28) && query.isNull(columnIndexOrThrow29) && query.isNull(columnIndexOrThrow30) && query.isNull(columnIndexOrThrow31) && query.isNull(columnIndexOrThrow32) && query.isNull(columnIndexOrThrow33) && query.isNull(columnIndexOrThrow34) && query.isNull(columnIndexOrThrow35) && query.isNull(columnIndexOrThrow36) && query.isNull(columnIndexOrThrow37) && query.isNull(columnIndexOrThrow38) && query.isNull(columnIndexOrThrow39) && query.isNull(columnIndexOrThrow40) && query.isNull(columnIndexOrThrow41) && query.isNull(columnIndexOrThrow42) && query.isNull(columnIndexOrThrow43)) ? null : new BeanContentSnapshotDBM(query.isNull(columnIndexOrThrow25) ? null : query.getString(columnIndexOrThrow25), query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26), query.isNull(columnIndexOrThrow27) ? null : query.getString(columnIndexOrThrow27), query.isNull(columnIndexOrThrow28) ? null : query.getString(columnIndexOrThrow28), query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29), query.isNull(columnIndexOrThrow30) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow30)), query.isNull(columnIndexOrThrow31) ? null : query.getString(columnIndexOrThrow31), query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32), query.isNull(columnIndexOrThrow33) ? null : query.getString(columnIndexOrThrow33), query.isNull(columnIndexOrThrow34) ? null : query.getString(columnIndexOrThrow34), query.isNull(columnIndexOrThrow35) ? null : query.getString(columnIndexOrThrow35), query.isNull(columnIndexOrThrow36) ? null : query.getString(columnIndexOrThrow36), query.isNull(columnIndexOrThrow37) ? null : query.getString(columnIndexOrThrow37), query.isNull(columnIndexOrThrow38) ? null : query.getString(columnIndexOrThrow38), query.isNull(columnIndexOrThrow39) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow39)), query.isNull(columnIndexOrThrow40) ? null : query.getString(columnIndexOrThrow40), query.isNull(columnIndexOrThrow41) ? null : query.getString(columnIndexOrThrow41), query.isNull(columnIndexOrThrow42) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow42)), query.isNull(columnIndexOrThrow43) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow43)));
                    // getInt on a NULL column does not return null. Each Integer field (deleted,
                    // sequence) therefore checks isNull first, which keeps NULL distinct from 0,
                    // and the string fields use the same test.
                    BeanResourceContentsDBM beanResourceContentsDBM2 = new BeanResourceContentsDBM();
                    beanResourceContentsDBM2.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    beanResourceContentsDBM2.setCreator(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    beanResourceContentsDBM2.setCreateTime(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    beanResourceContentsDBM2.setUpdater(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    beanResourceContentsDBM2.setUpdateTime(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    beanResourceContentsDBM2.setDeleted(query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)));
                    beanResourceContentsDBM2.setBusinessPackageId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    beanResourceContentsDBM2.setPackageId(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    beanResourceContentsDBM2.setContentId(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    beanResourceContentsDBM2.setSequence(query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10)));
                    beanResourceContentsDBM2.setPayTypeCode(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    beanResourceContentsDBM2.setPayType(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                    beanResourceContentsDBM2.setDefaultText(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    beanResourceContentsDBM2.setExtInfo(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    beanResourceContentsDBM2.setBizType(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    beanResourceContentsDBM2.setProjectId(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    beanResourceContentsDBM2.setCode(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    beanResourceContentsDBM2.setResource(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    beanResourceContentsDBM2.setThumbnail(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    beanResourceContentsDBM2.setOtherResource(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    beanResourceContentsDBM2.setDeleteFlag(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    beanResourceContentsDBM2.setCaiZhiMoShi(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    beanResourceContentsDBM2.setCaiZhiMoShiDesc(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    beanResourceContentsDBM2.setStatus(query.isNull(columnIndexOrThrow24) ? null : query.getString(columnIndexOrThrow24));
                    // The snapshot built above is attached last. It is null when every
                    // contentSnapshot_ column is NULL. A stored snapshot whose 19 fields were all
                    // null therefore comes back as a null snapshot, not an empty object.
                    beanResourceContentsDBM2.setContentSnapshot(beanContentSnapshotDBM);
                    arrayList.add(beanResourceContentsDBM2);
                }
                return arrayList;
            } finally {
                // Closing the cursor and releasing the pooled query both run even when a column
                // lookup or a getter throws. After release, the query is back in Room's pool and
                // must not be used again.
                query.close();
                this.roomSQLiteQuery.release();
            }
        }
    }

    /**
     * Reads at most one BeanBusinessPackageDBM for loadBusinessPackageById. It maps 53 columns: 36
     * for the package itself and 17 snapshot_ columns for its embedded package snapshot. It
     * returns null when no row matched.
     */
    class BusinessPackageCallable implements Callable<BeanBusinessPackageDBM> {

        /**
         * Bound with the id before construction; this callable is the only user afterwards and
         * releases it in call's finally block.
         */
        final RoomSQLiteQuery roomSQLiteQuery;

        BusinessPackageCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this.roomSQLiteQuery = roomSQLiteQuery;
        }

        @Override
        public BeanBusinessPackageDBM call() throws Exception {
            BeanBusinessPackageDBM beanBusinessPackageDBM;
            Cursor query = DBUtil.query(ResourceDao.this.database, this.roomSQLiteQuery, false, null);
            try {
                // Name-based lookups as in ResourcesByPackageCallable. The package table's
                // embedded snapshot uses the prefix snapshot_, not contentSnapshot_.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updater");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deleted");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "projectId");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "packageId");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "defaultText");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "activeDate");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "includeCountry");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "excludeCountry");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "sequence");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "categoryIds");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "categoryNames");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "statusDesc");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "payType");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "platform");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "payTypeName");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "payTypeCode");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "contentType");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "timeMode");
                int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "showVersion");
                int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "bizType");
                int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "code");
                int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "resource");
                int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail");
                int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "otherResource");
                int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "versionFlag");
                int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "save");
                int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "complete");
                int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "click");
                int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "isNew");
                int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "isForYou");
                int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "difficultyStarLevel");
                // These 17 snapshot_ lookups feed the positional BeanPackageSnapshotDBM
                // constructor in exactly this order. snapshot_deleted is the only Integer among
                // them; the rest, including snapshot_resourceContentIds and
                // snapshot_resourceContentSnapshotList, are read as plain strings with no parsing.
                int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_id");
                int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_creator");
                int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_createTime");
                int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_updater");
                int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_updateTime");
                int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_deleted");
                int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_projectId");
                int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_code");
                int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_resource");
                int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_thumbnail");
                int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_otherResource");
                int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_typeDesc");
                int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_type");
                int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_version");
                int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_resourceContentIds");
                int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_resourceContentSnapshotList");
                int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_bizType");
                // Only the first row is read, and the SQL's limit 1 means there is at most one. An
                // empty result takes the else branch and returns null.
                if (query.moveToFirst()) {
                    // The embedded snapshot is null only when all of its columns are null
                    BeanPackageSnapshotDBM beanPackageSnapshotDBM = (query.isNull(columnIndexOrThrow37) && query.isNull(columnIndexOrThrow38) && query.isNull(columnIndexOrThrow39) && query.isNull(columnIndexOrThrow40) && query.isNull(columnIndexOrThrow41) && query.isNull(columnIndexOrThrow42) && query.isNull(columnIndexOrThrow43) && query.isNull(columnIndexOrThrow44) && query.isNull(columnIndexOrThrow45) && query.isNull(columnIndexOrThrow46) && query.isNull(columnIndexOrThrow47) && query.isNull(columnIndexOrThrow48) && query.isNull(columnIndexOrThrow49) && query.isNull(columnIndexOrThrow50) && query.isNull(columnIndexOrThrow51) && query.isNull(columnIndexOrThrow52) && query.isNull(columnIndexOrThrow53)) ? null : new BeanPackageSnapshotDBM(query.isNull(columnIndexOrThrow37) ? null : query.getString(columnIndexOrThrow37), query.isNull(columnIndexOrThrow38) ? null : query.getString(columnIndexOrThrow38), query.isNull(columnIndexOrThrow39) ? null : query.getString(columnIndexOrThrow39), query.isNull(columnIndexOrThrow40) ? null : query.getString(columnIndexOrThrow40), query.isNull(columnIndexOrThrow41) ? null : query.getString(columnIndexOrThrow41), query.isNull(columnIndexOrThrow42) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow42)), query.isNull(columnIndexOrThrow43) ? null : query.getString(columnIndexOrThrow43), query.isNull(columnIndexOrThrow44) ? null : query.getString(columnIndexOrThrow44), query.isNull(columnIndexOrThrow45) ? null : query.getString(columnIndexOrThrow45), query.isNull(columnIndexOrThrow46) ? null : query.getString(columnIndexOrThrow46), query.isNull(columnIndexOrThrow47) ? null : query.getString(columnIndexOrThrow47), query.isNull(columnIndexOrThrow48) ? null : query.getString(columnIndexOrThrow48), query.isNull(columnIndexOrThrow49) ? null : query.getString(columnIndexOrThrow49), query.isNull(columnIndexOrThrow50) ? null : query.getString(columnIndexOrThrow50), query.isNull(columnIndexOrThrow51) ? null : query.getString(columnIndexOrThrow51), query.isNull(columnIndexOrThrow52) ? null : query.getString(columnIndexOrThrow52), query.isNull(columnIndexOrThrow53) ? null : query.getString(columnIndexOrThrow53));
                    // The package object is filled column by column after its snapshot has been
                    // built. The snapshot is attached at the end through setPackageSnapshot, and
                    // is null when all 17 snapshot_ columns are NULL.
                    beanBusinessPackageDBM = new BeanBusinessPackageDBM();
                    beanBusinessPackageDBM.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    beanBusinessPackageDBM.setCreator(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    beanBusinessPackageDBM.setCreateTime(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    beanBusinessPackageDBM.setUpdater(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    beanBusinessPackageDBM.setUpdateTime(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    beanBusinessPackageDBM.setDeleted(query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)));
                    beanBusinessPackageDBM.setProjectId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    beanBusinessPackageDBM.setPackageId(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    beanBusinessPackageDBM.setDefaultText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    beanBusinessPackageDBM.setActiveDate(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                    beanBusinessPackageDBM.setIncludeCountry(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    beanBusinessPackageDBM.setExcludeCountry(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                    beanBusinessPackageDBM.setSequence(query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13)));
                    beanBusinessPackageDBM.setStatus(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    beanBusinessPackageDBM.setCategoryIds(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    beanBusinessPackageDBM.setCategoryNames(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    beanBusinessPackageDBM.setStatusDesc(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    beanBusinessPackageDBM.setPayType(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    beanBusinessPackageDBM.setPlatform(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    beanBusinessPackageDBM.setPayTypeName(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    beanBusinessPackageDBM.setPayTypeCode(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    beanBusinessPackageDBM.setContentType(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    beanBusinessPackageDBM.setTimeMode(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    beanBusinessPackageDBM.setShowVersion(query.isNull(columnIndexOrThrow24) ? null : query.getString(columnIndexOrThrow24));
                    beanBusinessPackageDBM.setBizType(query.isNull(columnIndexOrThrow25) ? null : query.getString(columnIndexOrThrow25));
                    beanBusinessPackageDBM.setCode(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                    beanBusinessPackageDBM.setResource(query.isNull(columnIndexOrThrow27) ? null : query.getString(columnIndexOrThrow27));
                    beanBusinessPackageDBM.setThumbnail(query.isNull(columnIndexOrThrow28) ? null : query.getString(columnIndexOrThrow28));
                    beanBusinessPackageDBM.setOtherResource(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                    beanBusinessPackageDBM.setVersionFlag(query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30));
                    // save, complete, click, isNew and isForYou are read with getInt and no isNull
                    // check, unlike every other column here, so these five setters never receive
                    // null. A NULL in one of these columns is read as 0 by Android's SQLite
                    // cursor.
                    beanBusinessPackageDBM.setSave(query.getInt(columnIndexOrThrow31));
                    beanBusinessPackageDBM.setComplete(query.getInt(columnIndexOrThrow32));
                    beanBusinessPackageDBM.setClick(query.getInt(columnIndexOrThrow33));
                    beanBusinessPackageDBM.setIsNew(query.getInt(columnIndexOrThrow34));
                    beanBusinessPackageDBM.setIsForYou(query.getInt(columnIndexOrThrow35));
                    beanBusinessPackageDBM.setDifficultyStarLevel(query.isNull(columnIndexOrThrow36) ? null : query.getString(columnIndexOrThrow36));
                    beanBusinessPackageDBM.setPackageSnapshot(beanPackageSnapshotDBM);
                } else {
                    // An id that matched nothing, including a null id, produces null here instead
                    // of an exception.
                    beanBusinessPackageDBM = null;
                }
                return beanBusinessPackageDBM;
            } finally {
                query.close();
                this.roomSQLiteQuery.release();
            }
        }
    }

    /**
     * Builds the three adapters once, all against the same database. Each caches its compiled
     * statement for reuse, so keeping a single instance per database avoids recompiling them.
     */
    public ResourceDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new ResourceInsertionAdapter(roomDatabase);
        this.deletionAdapter = new ResourceDeletionAdapter(roomDatabase);
        this.updateAdapter = new ResourceUpdateAdapter(roomDatabase);
    }

    /**
     * Returns an empty list: every field in the mappings above is bound and read directly as
     * String, Integer or Float, and no converter class is declared.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Suspends until the batch is written. Passing true marks the work as a transaction for
     * CoroutinesRoom.execute, and InsertAllCallable also opens and closes its own transaction, so
     * all rows commit or roll back together. The returned Object is the Kotlin suspend result:
     * Unit, or the suspension marker while the write is pending.
     */
    @Override
    public Object insertAll(List<BeanResourceContentsDBM> contents, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new InsertAllCallable(contents), continuation);
    }

    /**
     * Returns every resource whose businessPackageId is one of the given ids and whose deleted
     * value is exactly 0. The SQL text depends on how many ids there are. It is therefore built
     * anew on each call, with one placeholder per id, and the ids are then bound in list order.
     */
    @Override
    public Object getResourcesByBusinessPackageIds(List<String> businessPackageIds, Continuation<? super List<BeanResourceContentsDBM>> continuation) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM BeanResourceContentsDBM WHERE businessPackageId IN (");
        int size = businessPackageIds.size();
        // For three ids this produces WHERE businessPackageId IN (?,?,?). For an empty list it
        // produces IN (), which SQLite accepts and which matches no rows, so the result is an
        // empty list rather than an error.
        StringUtil.appendPlaceholders(builder, size);
        // The filter and the closing parenthesis are appended before acquire, because acquire
        // takes the final SQL text together with the argument count. deleted = 0 drops rows whose
        // deleted is 1 or any other non-zero value. It also drops rows where deleted is NULL,
        // since NULL = 0 is not true.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(builder.append(") and deleted = 0").toString(), size);
        // Placeholders are numbered from 1. The id at list position 0 binds to index 1 and the
        // next to index 2, so for two ids the second binds to index 2.
        int index = 1;
        for (String businessPackageId : businessPackageIds) {
            // A null id binds NULL. NULL equals no businessPackageId, so it contributes no rows,
            // while the other ids still match. A duplicate id is harmless, because IN matches each
            // row at most once.
            if (businessPackageId == null) {
                roomSQLiteQuery.bindNull(index);
            } else {
                roomSQLiteQuery.bindString(index, businessPackageId);
            }
            index++;
        }
        // The signal is handed to CoroutinesRoom.execute together with the callable. The query is
        // already fully bound at this point, and the callable releases it.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false for inTransaction, since this is a single read. From here on, roomSQLiteQuery
        // belongs to ResourcesByPackageCallable, which releases it after mapping the rows.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new ResourcesByPackageCallable(roomSQLiteQuery), continuation);
    }

    /**
     * Blocking lookup of one resource by id, on the calling thread. It returns null when no row
     * has that id. A null id always yields null, because id = NULL matches nothing.
     */
    @Override
    public BeanResourceContentsDBM getResourceById(String id) {
        // limit 1 caps the cursor at one row even if several rows share the id, so at most one of
        // them is returned.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM BeanResourceContentsDBM where id = ? limit 1", 1);
        if (id == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, id);
        }
        // Room throws IllegalStateException here if this blocking call is made from inside a
        // suspending transaction, where the read would run outside that transaction's thread.
        this.database.assertNotSuspendingTransaction();
        BeanResourceContentsDBM beanResourceContentsDBM;
        // Runs synchronously on the caller's thread. Under Room's default settings, a query on the
        // main thread is rejected, so callers need a background thread.
        Cursor query = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            // The same 43 name lookups as ResourcesByPackageCallable. A schema missing any of
            // these columns fails here before a row is mapped.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "creator");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updater");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deleted");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "businessPackageId");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "packageId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "contentId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sequence");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "payTypeCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "payType");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "defaultText");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "extInfo");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "bizType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "projectId");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "resource");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "otherResource");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "deleteFlag");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "caiZhiMoShi");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "caiZhiMoShiDesc");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_id");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_creator");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_createTime");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_updater");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_updateTime");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_deleted");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_projectId");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_code");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resource");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_thumbnail");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_otherResource");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_version");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_type");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_innerTag");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_copyright");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_aiPath");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_psdPath");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resourceWidth");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resourceHeight");
            // moveToFirst returns false on an empty cursor, which is the not-found path. Otherwise
            // only that first row is mapped.
            if (query.moveToFirst()) {
                // The embedded snapshot is null only when all of its columns are null
                BeanContentSnapshotDBM beanContentSnapshotDBM = (query.isNull(columnIndexOrThrow25) && query.isNull(columnIndexOrThrow26) && query.isNull(columnIndexOrThrow27) && query.isNull(columnIndexOrThrow28) && query.isNull(columnIndexOrThrow29) && query.isNull(columnIndexOrThrow30) && query.isNull(columnIndexOrThrow31) && query.isNull(columnIndexOrThrow32) && query.isNull(columnIndexOrThrow33) && query.isNull(columnIndexOrThrow34) && query.isNull(columnIndexOrThrow35) && query.isNull(columnIndexOrThrow36) && query.isNull(columnIndexOrThrow37) && query.isNull(columnIndexOrThrow38) && query.isNull(columnIndexOrThrow39) && query.isNull(columnIndexOrThrow40) && query.isNull(columnIndexOrThrow41) && query.isNull(columnIndexOrThrow42) && query.isNull(columnIndexOrThrow43)) ? null : new BeanContentSnapshotDBM(query.isNull(columnIndexOrThrow25) ? null : query.getString(columnIndexOrThrow25), query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26), query.isNull(columnIndexOrThrow27) ? null : query.getString(columnIndexOrThrow27), query.isNull(columnIndexOrThrow28) ? null : query.getString(columnIndexOrThrow28), query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29), query.isNull(columnIndexOrThrow30) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow30)), query.isNull(columnIndexOrThrow31) ? null : query.getString(columnIndexOrThrow31), query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32), query.isNull(columnIndexOrThrow33) ? null : query.getString(columnIndexOrThrow33), query.isNull(columnIndexOrThrow34) ? null : query.getString(columnIndexOrThrow34), query.isNull(columnIndexOrThrow35) ? null : query.getString(columnIndexOrThrow35), query.isNull(columnIndexOrThrow36) ? null : query.getString(columnIndexOrThrow36), query.isNull(columnIndexOrThrow37) ? null : query.getString(columnIndexOrThrow37), query.isNull(columnIndexOrThrow38) ? null : query.getString(columnIndexOrThrow38), query.isNull(columnIndexOrThrow39) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow39)), query.isNull(columnIndexOrThrow40) ? null : query.getString(columnIndexOrThrow40), query.isNull(columnIndexOrThrow41) ? null : query.getString(columnIndexOrThrow41), query.isNull(columnIndexOrThrow42) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow42)), query.isNull(columnIndexOrThrow43) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow43)));
                // The field mapping matches ResourcesByPackageCallable and getResourceDetailById
                // line for line. A change to how one column is read must appear in all three, or
                // the methods will disagree on the same row.
                beanResourceContentsDBM = new BeanResourceContentsDBM();
                beanResourceContentsDBM.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                beanResourceContentsDBM.setCreator(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                beanResourceContentsDBM.setCreateTime(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                beanResourceContentsDBM.setUpdater(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                beanResourceContentsDBM.setUpdateTime(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                beanResourceContentsDBM.setDeleted(query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)));
                beanResourceContentsDBM.setBusinessPackageId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                beanResourceContentsDBM.setPackageId(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                beanResourceContentsDBM.setContentId(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                beanResourceContentsDBM.setSequence(query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10)));
                beanResourceContentsDBM.setPayTypeCode(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                beanResourceContentsDBM.setPayType(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                beanResourceContentsDBM.setDefaultText(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                beanResourceContentsDBM.setExtInfo(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                beanResourceContentsDBM.setBizType(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                beanResourceContentsDBM.setProjectId(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                beanResourceContentsDBM.setCode(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                beanResourceContentsDBM.setResource(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                beanResourceContentsDBM.setThumbnail(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                beanResourceContentsDBM.setOtherResource(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                beanResourceContentsDBM.setDeleteFlag(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                beanResourceContentsDBM.setCaiZhiMoShi(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                beanResourceContentsDBM.setCaiZhiMoShiDesc(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                beanResourceContentsDBM.setStatus(query.isNull(columnIndexOrThrow24) ? null : query.getString(columnIndexOrThrow24));
                beanResourceContentsDBM.setContentSnapshot(beanContentSnapshotDBM);
            } else {
                // No row had this id, so the caller receives null and must check for it.
                beanResourceContentsDBM = null;
            }
            return beanResourceContentsDBM;
        } finally {
            // Runs on both return paths and on exceptions. The pooled query goes back to Room's
            // pool and must not be touched afterwards.
            query.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Blocking counterpart of loadBusinessPackageById. It uses the same SQL and the same 53-column
     * mapping, but runs on the calling thread and returns the package, or null, directly.
     */
    @Override
    public BeanBusinessPackageDBM getBusinessPackageById(String id) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM BeanBusinessPackageDBM where id = ? limit 1", 1);
        if (id == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, id);
        }
        // The same guard as in getResourceById against a blocking read from inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        BeanBusinessPackageDBM beanBusinessPackageDBM;
        Cursor query = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "creator");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updater");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deleted");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "projectId");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "packageId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "defaultText");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "activeDate");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "includeCountry");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "excludeCountry");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "sequence");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "categoryIds");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "categoryNames");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "statusDesc");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "payType");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "platform");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "payTypeName");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "payTypeCode");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "contentType");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "timeMode");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "showVersion");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "bizType");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "resource");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "otherResource");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "versionFlag");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "save");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "complete");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "click");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "isNew");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "isForYou");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "difficultyStarLevel");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_id");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_creator");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_createTime");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_updater");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_updateTime");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_deleted");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_projectId");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_code");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_resource");
            int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_thumbnail");
            int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_otherResource");
            int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_typeDesc");
            int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_type");
            int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_version");
            int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_resourceContentIds");
            int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_resourceContentSnapshotList");
            int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query, "snapshot_bizType");
            // At most one row because of limit 1. An empty cursor sends control to the null
            // branch.
            if (query.moveToFirst()) {
                // The embedded snapshot is null only when all of its columns are null
                BeanPackageSnapshotDBM beanPackageSnapshotDBM = (query.isNull(columnIndexOrThrow37) && query.isNull(columnIndexOrThrow38) && query.isNull(columnIndexOrThrow39) && query.isNull(columnIndexOrThrow40) && query.isNull(columnIndexOrThrow41) && query.isNull(columnIndexOrThrow42) && query.isNull(columnIndexOrThrow43) && query.isNull(columnIndexOrThrow44) && query.isNull(columnIndexOrThrow45) && query.isNull(columnIndexOrThrow46) && query.isNull(columnIndexOrThrow47) && query.isNull(columnIndexOrThrow48) && query.isNull(columnIndexOrThrow49) && query.isNull(columnIndexOrThrow50) && query.isNull(columnIndexOrThrow51) && query.isNull(columnIndexOrThrow52) && query.isNull(columnIndexOrThrow53)) ? null : new BeanPackageSnapshotDBM(query.isNull(columnIndexOrThrow37) ? null : query.getString(columnIndexOrThrow37), query.isNull(columnIndexOrThrow38) ? null : query.getString(columnIndexOrThrow38), query.isNull(columnIndexOrThrow39) ? null : query.getString(columnIndexOrThrow39), query.isNull(columnIndexOrThrow40) ? null : query.getString(columnIndexOrThrow40), query.isNull(columnIndexOrThrow41) ? null : query.getString(columnIndexOrThrow41), query.isNull(columnIndexOrThrow42) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow42)), query.isNull(columnIndexOrThrow43) ? null : query.getString(columnIndexOrThrow43), query.isNull(columnIndexOrThrow44) ? null : query.getString(columnIndexOrThrow44), query.isNull(columnIndexOrThrow45) ? null : query.getString(columnIndexOrThrow45), query.isNull(columnIndexOrThrow46) ? null : query.getString(columnIndexOrThrow46), query.isNull(columnIndexOrThrow47) ? null : query.getString(columnIndexOrThrow47), query.isNull(columnIndexOrThrow48) ? null : query.getString(columnIndexOrThrow48), query.isNull(columnIndexOrThrow49) ? null : query.getString(columnIndexOrThrow49), query.isNull(columnIndexOrThrow50) ? null : query.getString(columnIndexOrThrow50), query.isNull(columnIndexOrThrow51) ? null : query.getString(columnIndexOrThrow51), query.isNull(columnIndexOrThrow52) ? null : query.getString(columnIndexOrThrow52), query.isNull(columnIndexOrThrow53) ? null : query.getString(columnIndexOrThrow53));
                beanBusinessPackageDBM = new BeanBusinessPackageDBM();
                beanBusinessPackageDBM.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                beanBusinessPackageDBM.setCreator(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                beanBusinessPackageDBM.setCreateTime(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                beanBusinessPackageDBM.setUpdater(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                beanBusinessPackageDBM.setUpdateTime(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                beanBusinessPackageDBM.setDeleted(query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)));
                beanBusinessPackageDBM.setProjectId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                beanBusinessPackageDBM.setPackageId(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                beanBusinessPackageDBM.setDefaultText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                beanBusinessPackageDBM.setActiveDate(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                beanBusinessPackageDBM.setIncludeCountry(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                beanBusinessPackageDBM.setExcludeCountry(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                beanBusinessPackageDBM.setSequence(query.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow13)));
                beanBusinessPackageDBM.setStatus(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                beanBusinessPackageDBM.setCategoryIds(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                beanBusinessPackageDBM.setCategoryNames(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                beanBusinessPackageDBM.setStatusDesc(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                beanBusinessPackageDBM.setPayType(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                beanBusinessPackageDBM.setPlatform(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                beanBusinessPackageDBM.setPayTypeName(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                beanBusinessPackageDBM.setPayTypeCode(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                beanBusinessPackageDBM.setContentType(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                beanBusinessPackageDBM.setTimeMode(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                beanBusinessPackageDBM.setShowVersion(query.isNull(columnIndexOrThrow24) ? null : query.getString(columnIndexOrThrow24));
                beanBusinessPackageDBM.setBizType(query.isNull(columnIndexOrThrow25) ? null : query.getString(columnIndexOrThrow25));
                beanBusinessPackageDBM.setCode(query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26));
                beanBusinessPackageDBM.setResource(query.isNull(columnIndexOrThrow27) ? null : query.getString(columnIndexOrThrow27));
                beanBusinessPackageDBM.setThumbnail(query.isNull(columnIndexOrThrow28) ? null : query.getString(columnIndexOrThrow28));
                beanBusinessPackageDBM.setOtherResource(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                beanBusinessPackageDBM.setVersionFlag(query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30));
                // As in BusinessPackageCallable, these five counters skip the isNull check. They
                // are never null on the returned object, and a NULL column becomes 0.
                beanBusinessPackageDBM.setSave(query.getInt(columnIndexOrThrow31));
                beanBusinessPackageDBM.setComplete(query.getInt(columnIndexOrThrow32));
                beanBusinessPackageDBM.setClick(query.getInt(columnIndexOrThrow33));
                beanBusinessPackageDBM.setIsNew(query.getInt(columnIndexOrThrow34));
                beanBusinessPackageDBM.setIsForYou(query.getInt(columnIndexOrThrow35));
                beanBusinessPackageDBM.setDifficultyStarLevel(query.isNull(columnIndexOrThrow36) ? null : query.getString(columnIndexOrThrow36));
                beanBusinessPackageDBM.setPackageSnapshot(beanPackageSnapshotDBM);
            } else {
                beanBusinessPackageDBM = null;
            }
            return beanBusinessPackageDBM;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Runs the same SQL with the same mapping as getResourceById, so for a given id both return
     * objects with equal field values. An unknown or null id gives null.
     */
    @Override
    public BeanResourceContentsDBM getResourceDetailById(String id) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM BeanResourceContentsDBM where id = ? limit 1", 1);
        if (id == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, id);
        }
        // The same guard as the other blocking readers; a call from inside a suspending
        // transaction throws here before any query runs.
        this.database.assertNotSuspendingTransaction();
        BeanResourceContentsDBM beanResourceContentsDBM;
        Cursor query = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "creator");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "updater");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deleted");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "businessPackageId");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "packageId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "contentId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sequence");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "payTypeCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "payType");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "defaultText");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "extInfo");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "bizType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "projectId");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "resource");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "thumbnail");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "otherResource");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "deleteFlag");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "caiZhiMoShi");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "caiZhiMoShiDesc");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_id");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_creator");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_createTime");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_updater");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_updateTime");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_deleted");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_projectId");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_code");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resource");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_thumbnail");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_otherResource");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_version");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_type");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_innerTag");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_copyright");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_aiPath");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_psdPath");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resourceWidth");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query, "contentSnapshot_resourceHeight");
            // An empty cursor means no row had this id and leads to the null return below;
            // otherwise the first and only row is mapped.
            if (query.moveToFirst()) {
                // The embedded snapshot is null only when all of its columns are null
                BeanContentSnapshotDBM beanContentSnapshotDBM = (query.isNull(columnIndexOrThrow25) && query.isNull(columnIndexOrThrow26) && query.isNull(columnIndexOrThrow27) && query.isNull(columnIndexOrThrow28) && query.isNull(columnIndexOrThrow29) && query.isNull(columnIndexOrThrow30) && query.isNull(columnIndexOrThrow31) && query.isNull(columnIndexOrThrow32) && query.isNull(columnIndexOrThrow33) && query.isNull(columnIndexOrThrow34) && query.isNull(columnIndexOrThrow35) && query.isNull(columnIndexOrThrow36) && query.isNull(columnIndexOrThrow37) && query.isNull(columnIndexOrThrow38) && query.isNull(columnIndexOrThrow39) && query.isNull(columnIndexOrThrow40) && query.isNull(columnIndexOrThrow41) && query.isNull(columnIndexOrThrow42) && query.isNull(columnIndexOrThrow43)) ? null : new BeanContentSnapshotDBM(query.isNull(columnIndexOrThrow25) ? null : query.getString(columnIndexOrThrow25), query.isNull(columnIndexOrThrow26) ? null : query.getString(columnIndexOrThrow26), query.isNull(columnIndexOrThrow27) ? null : query.getString(columnIndexOrThrow27), query.isNull(columnIndexOrThrow28) ? null : query.getString(columnIndexOrThrow28), query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29), query.isNull(columnIndexOrThrow30) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow30)), query.isNull(columnIndexOrThrow31) ? null : query.getString(columnIndexOrThrow31), query.isNull(columnIndexOrThrow32) ? null : query.getString(columnIndexOrThrow32), query.isNull(columnIndexOrThrow33) ? null : query.getString(columnIndexOrThrow33), query.isNull(columnIndexOrThrow34) ? null : query.getString(columnIndexOrThrow34), query.isNull(columnIndexOrThrow35) ? null : query.getString(columnIndexOrThrow35), query.isNull(columnIndexOrThrow36) ? null : query.getString(columnIndexOrThrow36), query.isNull(columnIndexOrThrow37) ? null : query.getString(columnIndexOrThrow37), query.isNull(columnIndexOrThrow38) ? null : query.getString(columnIndexOrThrow38), query.isNull(columnIndexOrThrow39) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow39)), query.isNull(columnIndexOrThrow40) ? null : query.getString(columnIndexOrThrow40), query.isNull(columnIndexOrThrow41) ? null : query.getString(columnIndexOrThrow41), query.isNull(columnIndexOrThrow42) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow42)), query.isNull(columnIndexOrThrow43) ? null : Float.valueOf(query.getFloat(columnIndexOrThrow43)));
                beanResourceContentsDBM = new BeanResourceContentsDBM();
                beanResourceContentsDBM.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                beanResourceContentsDBM.setCreator(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                beanResourceContentsDBM.setCreateTime(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                beanResourceContentsDBM.setUpdater(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                beanResourceContentsDBM.setUpdateTime(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                beanResourceContentsDBM.setDeleted(query.isNull(columnIndexOrThrow6) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow6)));
                beanResourceContentsDBM.setBusinessPackageId(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                beanResourceContentsDBM.setPackageId(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                beanResourceContentsDBM.setContentId(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                beanResourceContentsDBM.setSequence(query.isNull(columnIndexOrThrow10) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow10)));
                beanResourceContentsDBM.setPayTypeCode(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                beanResourceContentsDBM.setPayType(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                beanResourceContentsDBM.setDefaultText(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                beanResourceContentsDBM.setExtInfo(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                beanResourceContentsDBM.setBizType(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                beanResourceContentsDBM.setProjectId(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                beanResourceContentsDBM.setCode(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                beanResourceContentsDBM.setResource(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                beanResourceContentsDBM.setThumbnail(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                beanResourceContentsDBM.setOtherResource(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                beanResourceContentsDBM.setDeleteFlag(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                beanResourceContentsDBM.setCaiZhiMoShi(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                beanResourceContentsDBM.setCaiZhiMoShiDesc(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                beanResourceContentsDBM.setStatus(query.isNull(columnIndexOrThrow24) ? null : query.getString(columnIndexOrThrow24));
                beanResourceContentsDBM.setContentSnapshot(beanContentSnapshotDBM);
            } else {
                beanResourceContentsDBM = null;
            }
            return beanResourceContentsDBM;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Suspend form of getBusinessPackageById. It binds the id on the caller's side;
     * CoroutinesRoom.execute then runs BusinessPackageCallable off the caller's thread and resumes
     * the continuation with the package, or null when no row matches.
     */
    @Override
    public Object loadBusinessPackageById(String id, Continuation<? super BeanBusinessPackageDBM> continuation) {
        // The id is bound before execution, so the callable receives a fully prepared query. A
        // null id binds NULL and ends in a null result.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM BeanBusinessPackageDBM where id = ? limit 1", 1);
        if (id == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, id);
        }
        // Passed to execute alongside the callable, as in getResourcesByBusinessPackageIds.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // The pooled query now belongs to BusinessPackageCallable, which releases it in its
        // finally block. false marks this as a plain read rather than a transaction.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new BusinessPackageCallable(roomSQLiteQuery), continuation);
    }
}
