/*
 * Builds one SQL SELECT string for a numeric view mode, covering current followers, current
 * following, previous followers, like and comment counts, and media rows. Every query is limited
 * to a single account and paged with LIMIT and OFFSET. All values are inserted as text with
 * String.format %s, so AccountID appears in the query exactly as the caller passes it. Modes 1–7,
 * 18, 19, 21–23 and 25–30 are handled. Any other number, such as 8 or 24, matches no branch.
 */
package com.dortetra.instafollower.database;

public class SQL
{
    // Builds the paged list query for the given view mode; unknown modes yield an empty string
    public static String Select(int SelectedViewMode, int MaxLoading, int CurrentIndex, String AccountID)
    {
        // This empty default is what the method returns when no branch assigns a query.
        String Sql = "";

        // Every branch turns the paging values into text the same way. For example, MaxLoading 20
        // and CurrentIndex 40 give "limit 20 OFFSET 40", which returns rows 41 to 60 of that
        // mode's result.
        if (SelectedViewMode == 1)
        {
            // All current followers

            Sql = String
                    .format(" Select  f.UserID ,f.username,f.fullname,f.Picturelink ,f.Status,f.actionStatus   from  tbl_newFollowers as f where accountId=%s limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 2)
        {
            // All users I currently follow

            Sql = String
                    .format(" Select  UserID ,username,fullname,Picturelink ,Status,actionStatus from  tbl_newFollowing where accountId=%s limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 3)
        {
            // Followers that were not in the previous followers list

            Sql = String
                    .format(" Select UserID ,username,fullname,Picturelink ,Status,actionStatus from tbl_newFollowers where accountId=%s  and userid not in( Select  UserID from tbl_oldfollowers where accountId=%s ) limit %s OFFSET %s ",
                            AccountID, AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 4)
        {
            // Previous followers that no longer follow me

            Sql = String
                    .format(" Select UserID ,username,fullname,Picturelink ,Status,actionStatus from tbl_oldFollowers  where accountId=%s  and userid not in ( Select UserID from tbl_newFollowers where accountId=%s )  limit %s OFFSET %s  ",
                            AccountID, AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 5)
        {
            // Users I follow that don't follow me

            Sql = String
                    .format(" Select UserID ,username,fullname,Picturelink ,status ,actionStatus from tbl_newFollowing where accountId=%s  and userID not in ( Select UserID from tbl_newFollowers where accountId=%s  ) limit %s OFFSET %s ",
                            AccountID, AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 6)
        {
            // Mutual Followers

            Sql = String
                    .format(" Select s.UserID ,s.username,s.fullname,s.Picturelink,s.status,s.actionStatus  from tbl_newFollowing as b ,tbl_newFollowers s where s.accountId=%s and s.userID=b.UserID and s.status=b.status and s.accountID=b.accountID limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));
        }
        else if (SelectedViewMode == 7)
        {
            // Followers I don't follow back, excluding action status 2

            Sql = String
                    .format(" Select UserID ,username,fullname,Picturelink,status, actionStatus  from tbl_newFollowers  where accountID=%s and userID not in ( Select UserID from tbl_newFollowing where accountID=%s )  And actionStatus not in(2) limit %s OFFSET %s  ",
                            AccountID, AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 18)
        {
            // Users who commented the most

            Sql = String
                    .format("Select distinct l.UserID ,l.username,l.fullname,l.Picturelink, l.Status,l.actionStatus,l.LikesCount,l.CommentsCount from tbl_likesComments As L where L.accountID=%s and ViewType=2 order by l.CommentsCount desc limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        else if (SelectedViewMode == 19)
        {
            // Users who liked the most

            Sql = String
                    .format("Select distinct l.UserID ,l.username,l.fullname,l.Picturelink, l.Status,l.actionStatus,l.LikesCount,l.CommentsCount from tbl_likesComments As L where L.accountID=%s and ViewType=1 order by l.LikesCount desc limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));
        }

        else if (SelectedViewMode == 21)
        {

            // Mode 21 lists like and comment entries for users who are absent from the account's
            // current followers, with the most likes first. AccountID is passed twice because the
            // subquery also has a %s placeholder.
            Sql = String
                    .format("Select distinct l.UserID ,l.username,l.fullname,l.Picturelink, l.Status,l.actionStatus,l.LikesCount,l.CommentsCount from tbl_likesComments As L where L.accountID=%s    and l.userID not in (SELECT userid FROM tbl_newFollowers  where accountid=%s ) " +
                            " order by l.LikesCount desc limit %s OFFSET %s  ",
                            AccountID, AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 22)
        {

            // Mode 22 ranks users by likes plus comments. A user with 3 likes and 4 comments has
            // SUMCOUNT 7 and comes before a user with 5 likes and 0 comments.
            Sql = String
                    .format("Select distinct l.UserID ,l.username,l.fullname,l.Picturelink, l.Status,l.actionStatus,l.LikesCount,l.CommentsCount , (l.LikesCount+l.CommentsCount) AS SUMCOUNT from tbl_likesComments As L where L.accountID=%s   order by SUMCOUNT desc  limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 23)
        {

            // Mode 23 returns current followers who have no row in the likes and comments table.
            // The constant zero columns give these rows the same LikesCount and CommentsCount
            // columns as the modes that read that table.
            Sql = String
                    .format(" Select  f.UserID ,f.username,f.fullname,f.Picturelink ,f.Status,f.actionStatus, 0 as LikesCount, 0 as CommentsCount     from  tbl_newFollowers as f  where f.accountId=%s  and f.userid not in  ( Select distinct userid from tbl_likesComments where accountid=%s )   limit %s OFFSET %s  ",
                            AccountID, AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 30) {
            // Mode 30 uses the same ranking as mode 22 but keeps only users whose comment count
            // and like count are both nonzero. A user with 5 likes and 0 comments is left out.
            Sql = String
                    .format("Select distinct l.UserID ,l.username,l.fullname,l.Picturelink, l.Status,l.actionStatus,l.LikesCount,l.CommentsCount , (l.LikesCount+l.CommentsCount) AS SUMCOUNT from tbl_likesComments As L where L.accountID=%s  and commentscount<>0 and likescount<>0  order by SUMCOUNT desc  limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }

        else if (SelectedViewMode == 25)
        {
            // Modes 25 to 29 select every column from the media table, so their rows have a
            // different shape from the user-list modes. This mode keeps only media with at least
            // one like and orders them by likes, highest first.
            Sql = String
                    .format(" Select  distinct *  from  tbl_features_media as f where accountId=%s and likesCount>0  order by  likescount desc limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 26)
        {
            // Mode 26 keeps only media with at least one comment and orders them by comment count,
            // highest first.
            Sql = String
                    .format(" Select *  from  tbl_features_media as f where accountId=%s and Commentscount>0  order by  Commentscount desc   limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 27)
        {
            // Mode 27 keeps only media with no likes. There is no ORDER BY clause, so the order of
            // rows within a page is left to the database.
            Sql = String
                    .format(" Select *  from  tbl_features_media as f where accountId=%s and likesCount=0 limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 28)
        {
            // Mode 28 keeps only media with no comments and is also unordered.
            Sql = String
                    .format(" Select *  from  tbl_features_media as f where accountId=%s and Commentscount=0 limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        } else if (SelectedViewMode == 29)
        {
            // Mode 29 needs both counts to be zero, so its rows are the media that appear in both
            // mode 27 and mode 28.
            Sql = String
                    .format(" Select *  from  tbl_features_media as f where accountId=%s and Commentscount=0  and likescount=0 limit %s OFFSET %s  ",
                            AccountID, String.valueOf(MaxLoading),
                            String.valueOf(CurrentIndex));

        }
        // The caller receives only the query text and runs it itself.
        return Sql;
    }
}
