/*
 * Event pairing a hit-counter record with the kind of content it counts. Private helpers load
 * saved radio or spiritual-audio lists from preferences and set the played flag on entries whose
 * id matches.
 */
package com.mitero.roov.bus;

import android.content.Context;

import com.google.gson.Gson;
import com.mitero.roov.model.dao.HitContentCounterDao;
import com.mitero.roov.model.dao.RadioDetailDao;
import com.mitero.roov.model.dao.SpiritualAudioDao;
import com.mitero.roov.model.local.PrefHelper;

import java.util.List;

public class HitContentCounterMessageEvent {

    private Gson gson = new Gson();
    private HitContentCounterDao hitContentCounterDao;
    private ContentCounterEvent contentCounterEvent;

    public HitContentCounterMessageEvent(HitContentCounterDao hitContentCounterDao, ContentCounterEvent contentCounterEvent) {
        this.hitContentCounterDao = hitContentCounterDao;
        this.contentCounterEvent = contentCounterEvent;
    }

    /**
     * Every entry with a matching id is updated, not just the first; with no match the list comes
     * back unchanged. Changes live only in the returned list, and nothing here writes it back to
     * preferences.
     */
    private List<RadioDetailDao> updatePlayingStatusRadio(Context context, int id, int isPlayed) {
        PrefHelper prefHelper = new PrefHelper(context);
        List<RadioDetailDao> radioDaoList = prefHelper.getPrefRadioDetailDao();
        for (int i = 0; i < radioDaoList.size(); i++) {
            if (radioDaoList.get(i).getId() == id) {
                radioDaoList.get(i).setPlayed(isPlayed);
            }
        }
        return radioDaoList;
    }

    /**
     * Matches on getSpiritualId rather than getId.
     */
    private List<SpiritualAudioDao> updatePlayingStatusSpiritalContent(Context context, int id, int isPlayed) {
        PrefHelper prefHelper = new PrefHelper(context);
        List<SpiritualAudioDao> spiritualAudioDaoList = prefHelper.getPrefSpiritualAudioDao();
        for (int i = 0; i < spiritualAudioDaoList.size(); i++) {
            if (spiritualAudioDaoList.get(i).getSpiritualId() == id) {
                spiritualAudioDaoList.get(i).setPlayed(isPlayed);
            }
        }
        return spiritualAudioDaoList;
    }

    /**
     * Kinds of content a counter hit can refer to.
     */
    public enum ContentCounterEvent {
        RADIO_PLAYER,
        PODCAST,
        SPIRITUAL_AUDIO,
        VIDEO_CONTENT,
        NEWS,
        AOM
    }

}
