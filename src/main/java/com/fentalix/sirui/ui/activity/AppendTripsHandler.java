/*
 * Callback for a paged trip query of one day: it hands the page to TrackActivity.updateTripList
 * with isAdd true, so the selected day's trips are appended instead of cleared first, then ends
 * the pull-to-refresh animation and records the page count.
 */
package com.fentalix.sirui.ui.activity;

import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.Trip;

import java.util.Date;

class AppendTripsHandler extends BackgroundHandler<Trip> {

    final TrackActivity activity;
    final Date date;

    AppendTripsHandler(TrackActivity activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void onBusinessSuccessPage(PageResult<Trip> entity) throws Exception {
        activity.updateTripList(entity.getEntityList(), true, date);
        activity.trackPulllistview.onRefreshComplete();
        activity.totalPage = entity.getTotalPage();
    }

    @Override
    public void onBusinessSuccess(Trip entity) throws Exception {

    }
}
