/*
 * Player profile holding balance, progress counters, settings and ad counters. The constructor
 * fills the defaults through initialize, and the mutators keep balance and counters within fixed
 * bounds. getMascotData and getReviewData fall back to defaults when the field is null.
 */
package com.zalsabex.okey101.game.base;

import com.zalsabex.okey101.game.model.MascotData;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.okey101.game.model.ReviewData;

public class User
{
    public String name;
    public String userId;
    public long chips;
    public int avatarIndex;
    public ReviewData reviewData;

    public int level, experience;
    public int maxScore;
    public int gamePlayed, gameWin;
    public int brokenPot;

    public long lastGiftTime;
    public boolean hasGift;
    public PlayerData giftSender;

    public long adColonyTime;
    public int adColonyStack;

    public boolean sounds, ads;
    public boolean botAvatarsEnabled;

    public int oyunTuruOptionIndex;
    public int elSayisiOptionIndex;

    public MascotData mascotData;

    public int privacyPolicyState; // 0:DoNothing, 1:Accepted, -1:Denied

    public User()
    {
        reviewData = new ReviewData();
        userId = null;
        initialize();
    }

    private void initialize()
    {
        name = "Oyuncu";
        // Starting balance for a new profile.
        chips = 950;

        avatarIndex = 1;

        level = 1;
        experience = 0;
        maxScore = 0;
        gamePlayed = 0;
        gameWin = 0;
        brokenPot = 0;

        lastGiftTime = -1;
        hasGift = false;
        giftSender = null;

        adColonyTime = -1;
        adColonyStack = 5;

        sounds = true;
        ads = true;
        botAvatarsEnabled = true;

        oyunTuruOptionIndex = 0;
        // Default selections for the game-type and hand-count options.
        elSayisiOptionIndex = 1;

        mascotData = new MascotData(0);

        privacyPolicyState = 0;
    }

    public void setMaxScore(int newScore)
    {
        // Keeps the larger value, so a lower score never replaces the record.
        maxScore = newScore > maxScore ? newScore : maxScore;
    }

    public void incrementGolds(long count)
    {
        // A sum past Long.MAX_VALUE wraps to a negative number, which the next step pins at
        // Long.MAX_VALUE.
        chips += count;

        // OVERFLOW Prevent
        chips = chips < 0 ? Long.MAX_VALUE : chips;
    }

    public boolean decrementGolds(long count)
    {
        // Balance never stays below 10: chips 50 minus 45 gives 5, so the method returns true and
        // the balance is set to 10.
        chips -= count;
        boolean isBroke = chips < 10;

        chips = chips < 10 ? 10 : chips;

        return isBroke;
    }

    public void incrementGamePlayCount()
    {
        ++gamePlayed;
    }

    public void incrementGameWinCount()
    {
        ++gameWin;
    }

    public void incrementBrokenPotCount()
    {
        ++brokenPot;
    }

    public void incrementExperience(int amount)
    {
        experience += amount;
    }

    /**
     * Raises at most one level per call and carries the remainder: experience 120 with exp 100
     * gives one level and 20 left.
     */
    public boolean checkLevelUp(int exp)
    {
        if (experience >= exp)
        {
            level += 1;
            experience -= exp;
            return true;
        }
        return false;
    }

    public MascotData getMascotData()
    {
        // Stores the default so later calls return the same object.
        if (mascotData == null)
        {
            mascotData = new MascotData(0);
        }

        return mascotData;
    }

    public ReviewData getReviewData()
    {
        // Unlike getMascotData, a null field gets a fresh object that is not stored back.
        return reviewData == null ? new ReviewData() : reviewData;
    }

    public int getPrivacyPolicyState()
    {
        return privacyPolicyState;
    }

    public void acceptPrivacyPolicy()
    {
        privacyPolicyState = 1;
    }

    public void denyPrivacyPolicy()
    {
        privacyPolicyState = -1;
    }

    @Deprecated
    public boolean isAdColonyAvailable()
    {
        return adColonyStack > 0;
    }

    @Deprecated
    public void fillAdColonyStack(int size)
    {
        adColonyStack = size;
    }

    @Deprecated
    public void decrementAdColonyStack()
    {
        // Floors at zero instead of going negative.
        adColonyStack = adColonyStack > 0 ? adColonyStack - 1 : 0;
    }
}
