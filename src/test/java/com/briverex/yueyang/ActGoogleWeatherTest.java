/*
 * Opens the weather screen the way a user does, by tapping the main screen's left title area and
 * building the activity from the intent that tap started. It waits until the forecast list has an
 * adapter, then checks today's header, the four-day list and its icons. Tapping a day moves that
 * day into the header, and the refresh button reloads and marks today again. A second test maps a
 * hail picture URL to its drawable through WeatherUtils.
 */
package com.briverex.yueyang;

import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static com.briverex.yueyang.main.Tabs.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.yueyang.main.utils.WeatherUtils;
import com.briverex.yueyang.main.utils.Weather_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Weather forecast (main title's left): today and four days from SearchWeatherByCity; a tapped day on top. */
@RunWith(HostRunner.class)
public class ActGoogleWeatherTest {

    /**
     * Reads the current text of the view with this id, which must be a TextView.
     */
    private static String text(ActGoogleWeather w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayAndFourDaysAndATappedDay() {
        ActMainActivity main = main();
        main.findViewById(R.id.layout_left).performClick();
        Intent in = next(main);
        ActGoogleWeather weather = Robolectric.buildActivity(ActGoogleWeather.class, in).setup().get();
        ListView days = weather.findViewById(R.id.grid_view);
        // The forecast arrives asynchronously from the server HostRunner starts, so the adapter
        // stays null until the reply is handled.
        Host.waitUntil("the forecast", () -> days.getAdapter() != null);
        assertEquals(4, days.getAdapter().getCount());
        assertEquals("岳阳市", text(weather, R.id.act_home_weather_city));
        assertEquals("PM68 空气良", text(weather, R.id.pm_2_5));
        // The temperature varies, so only its shape is checked: an optional minus, digits and a
        // degree sign, e.g. -3°.
        assertTrue(text(weather, R.id.dqds), text(weather, R.id.dqds).matches("-?\\d+°"));

        // A day's row icon must be the first drawable WeatherUtils picks for that day's data.
        Weather_data second = (Weather_data) days.getAdapter().getItem(1);
        View row = days.getAdapter().getView(1, null, days);
        assertEquals(WeatherUtils.getWeatherBg(second)[0],
                shadowOf(((ImageView) row.findViewById(R.id.week_tianqi)).getDrawable()).getCreatedFromResId());
        // Tapping day 1 puts its weather in the header, shows the low-temperature view and ends
        // the temperature text with a slash.
        days.performItemClick(row, 1, 1);
        assertEquals(second.getWeather(), text(weather, R.id.tianqi));
        assertEquals(View.VISIBLE, weather.findViewById(R.id.act_weather_zuidi).getVisibility());
        assertTrue(text(weather, R.id.dqds), text(weather, R.id.dqds).endsWith("/"));

        weather.findViewById(R.id.image_right).performClick();
        // Refresh checks position 0 again; tick(100) then advances time before the header is
        // checked back in today's layout.
        Host.waitUntil("the refreshed forecast", () -> days.getCheckedItemPosition() == 0);
        tick(100);
        assertEquals(View.GONE, weather.findViewById(R.id.act_weather_zuidi).getVisibility());
        // Today's row carries this background colour after the refresh.
        assertEquals("today is marked", 0x6094DDFF, ((ColorDrawable) days.getChildAt(0).getBackground()).getColor());
    }

    /** The hail picture name has its icon. */
    @Test
    public void hailHasItsIcon() {
        Weather_data hail = new Weather_data();
        hail.setDayPictureUrl("http://img.host.example/weather/bingbao.png");
        assertEquals(R.drawable.bingbao, WeatherUtils.getWeatherBg(hail)[0]);
    }
}
