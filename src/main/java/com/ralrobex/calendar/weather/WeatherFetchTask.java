/*
 * Builds the weather-service URL for a city off the main thread, then back on the UI thread
 * retitles a TitleWebLayout and has it load that URL; an exception in either step is reported by
 * sending message 16 to the given handler. It also holds static lookups that map a weather
 * summary, in Chinese or English, to a background drawable, a newer background drawable or a cover
 * drawable. Each lookup walks an ordered chain of tests in which the first match wins.
 */
package com.ralrobex.calendar.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ralrobex.calendar.R;

public class WeatherFetchTask extends AsyncTask<Void, Float, Integer>
{

	private TitleWebLayout webView;
	private Context context;
	private String city;
	/**
	 * Sent as the try query parameter.
	 */
	private int tryCount;
	private Handler handler;
	/**
	 * Set by doInBackground and read by onPostExecute; while it stays null, the load is skipped.
	 */
	private String loadUrl;

	/**
	 * Only builds the request string with the city URL-encoded; no network call happens here.
	 */
	@Override
	protected Integer doInBackground(Void... arg0)
	{
		try
		{
			String mUrl = "http://www.moban.com/Tools/GetWeather.aspx?try="
					+ tryCount + "&mobile=YOUR_MOBILE_ID&city="
					+ UrlEncoder.encode(city) + "&info=88";
			loadUrl = mUrl;

		} catch (Exception e)
		{
			// Any exception while building the request ends up here. The only signal
			// the caller gets is this message; the return value does not change.
			handler.sendEmptyMessage(16);
		}
		// Returns 0 whether or not the URL was built; onPostExecute checks loadUrl instead of this
		// value.
		return 0;
	}

	/**
	 * The needle comes first and the text searched second: containsIgnoreCase("rain", "Light
	 * Rain") is true once both are lowercased. An empty needle always matches, and a null in
	 * either place throws NullPointerException.
	 */
	public static boolean containsIgnoreCase(String searchStr, String str)
	{
		return str.toLowerCase().indexOf(searchStr.toLowerCase()) == -1 ? false
				: true;
	}

	/**
	 * Order decides the result: the English keyword tests sit in early branches, so "Rain showers"
	 * matches "rain" and gets bg_small_rain before the "shower" test is reached. Chinese values
	 * are matched exactly, and anything still unmatched falls to the substring tests at the end: 雷
	 * first, then 雨, 雪 and 云, else sunny, so 雷阵雨 gets bg_leizhenyu. summary must be non-null.
	 */
	public static int getWeatherIcon(String summary)
	{
		int iconId = R.drawable.bg_cloudy_to_sunny;

		// Any English text containing sun, clear or fine is settled here, whatever else it says.
		if (summary.equals("晴") || containsIgnoreCase("sun", summary)
				|| containsIgnoreCase("clear", summary)
				|| containsIgnoreCase("fine", summary))
		{
			iconId = R.drawable.bg_sunny;
		} else if (summary.equals("阴") || containsIgnoreCase("cloud", summary))
		{
			iconId = R.drawable.bg_overcast;
		} else if (summary.equals("雾") || containsIgnoreCase("fog", summary)
				|| summary.equals("霾"))
		{
			iconId = R.drawable.bg_dense_fog;
		}

		else if (summary.equals("多云") || summary.equals("多云转晴")
				|| summary.equals("晴转多云"))
		{
			iconId = R.drawable.bg_cloudy_to_sunny;
		}

		else if (summary.equals("多云转阴") || summary.equals("小雨转阴")
				|| summary.equals("小雨转多云") || summary.equals("阴转多云"))
		{
			iconId = R.drawable.bg_overcast;
		}

		else if (summary.equals("小雨") || summary.equals("中雨转小雨")
				|| containsIgnoreCase("rain", summary))
		{
			iconId = R.drawable.bg_small_rain;
		}

		else if (summary.equals("小到中雨") || summary.equals("小雨转中雨")
				|| summary.equals("阵雨转中雨")
				|| containsIgnoreCase("shower", summary))
		{
			iconId = R.drawable.bg_moderate_rain;
		} else if (summary.equals("中雨"))
		{
			iconId = R.drawable.bg_zhongyu;
		} else if (summary.equals("阵雨"))
		{
			iconId = R.drawable.bg_zhenyu;
		} else if (summary.equals("大雨") || summary.equals("暴雨"))
		{
			iconId = R.drawable.bg_baoyu;
		} else if (summary.equals("阴转小雨") || summary.equals("多云转小雨"))
		{
			iconId = R.drawable.bg_small_rain;
		}

		else if (summary.equals("小雪") || containsIgnoreCase("snow", summary))
		{
			iconId = R.drawable.bg_small_snow;
		} else if (summary.equals("小到中雪") || summary.equals("中雪")
				|| summary.equals("大雪") || summary.equals("暴雪"))
		{
			iconId = R.drawable.bg_xiaodaozhongxue;
		} else if (summary.equals("雨夹雪"))
		{
			iconId = R.drawable.bg_yujiaxue;
		} else if (summary.equals("中到大雨"))
		{
			iconId = R.drawable.bg_zhongdaodayu;
		} else if (summary.equals("冻雨"))
		{
			iconId = R.drawable.bg_dongyu;
		} else if (summary.equals("阵雪"))
		{
			iconId = R.drawable.bg_zhenxue;
		} else if (summary.indexOf("雷") != -1)
		{
			iconId = R.drawable.bg_leizhenyu;
		} else if (summary.indexOf("雨") != -1)
		{
			iconId = R.drawable.bg_zhongyu;
		} else if (summary.indexOf("雪") != -1)
		{
			iconId = R.drawable.bg_xiaodaozhongxue;
		} else if (summary.indexOf("云") != -1)
		{
			iconId = R.drawable.bg_cloudy_to_sunny;
		} else
		{
			iconId = R.drawable.bg_sunny;
		}
		return iconId;
	}

	/**
	 * Follows the same chain as getWeatherIcon with the _new drawables, but transitions are
	 * written with "~" instead of 转, 霾, 大雨 and 暴雨 get their own images, and unmatched text
	 * containing 云 maps to overcast. So "多云~晴" gives bg_cloudy_to_sunny_new, while "多云转晴" only
	 * matches the 云 test and gets bg_overcast_new.
	 */
	public static int getWeatherIconNew(String summary)
	{
		int iconId = R.drawable.bg_overcast_new;

		if (summary.equals("晴") || containsIgnoreCase("sun", summary)
				|| containsIgnoreCase("clear", summary)
				|| containsIgnoreCase("fine", summary))
		{
			iconId = R.drawable.bg_sunny_new;
		} else if (summary.equals("阴") || containsIgnoreCase("cloud", summary))
		{
			iconId = R.drawable.bg_overcast_new;
		} else if (summary.equals("雾") || containsIgnoreCase("fog", summary))
		{
			iconId = R.drawable.bg_dense_fog_new;
		} else if (summary.equals("霾"))
		{
			iconId = R.drawable.bg_dense_mai;
		}

		else if (summary.equals("多云"))
		{
			iconId = R.drawable.bg_overcast_new;
		}

		else if (summary.equals("多云~晴"))
		{
			iconId = R.drawable.bg_cloudy_to_sunny_new;
		} else if (summary.equals("晴~多云"))
		{
			iconId = R.drawable.bg_cloudy_to_sunny_new;
		}

		else if (summary.equals("多云~阴") || summary.equals("小雨~阴")
				|| summary.equals("小雨~多云") || summary.equals("阴~多云"))
		{
			iconId = R.drawable.bg_overcast_new;
		}

		else if (summary.equals("小雨") || summary.equals("中雨~小雨")
				|| containsIgnoreCase("rain", summary))
		{
			iconId = R.drawable.bg_small_rain_new;
		}

		else if (summary.equals("小到中雨") || summary.equals("小雨~中雨")
				|| summary.equals("阵雨~中雨")
				|| containsIgnoreCase("shower", summary))
		{
			iconId = R.drawable.bg_moderate_rain_new;
		}

		else if (summary.equals("中雨"))
		{
			iconId = R.drawable.bg_zhongyu_new;
		} else if (summary.equals("阵雨"))
		{
			iconId = R.drawable.bg_zhenyu_new;
		} else if (summary.equals("大雨"))
		{
			iconId = R.drawable.bg_dayu_new;
		} else if (summary.equals("暴雨"))
		{
			iconId = R.drawable.bg_baoyu_new;
		} else if (summary.equals("阴~小雨") || summary.equals("多云~小雨"))
		{
			iconId = R.drawable.bg_small_rain_new;
		}

		else if (summary.equals("小雪") || containsIgnoreCase("snow", summary))
		{
			iconId = R.drawable.bg_small_snow_new;
		} else if (summary.equals("小到中雪") || summary.equals("中雪")
				|| summary.equals("大雪") || summary.equals("暴雪"))
		{
			iconId = R.drawable.bg_xiaodaozhongxue_new;
		} else if (summary.equals("雨夹雪"))
		{
			iconId = R.drawable.bg_yujiaxue_new;
		} else if (summary.equals("中到大雨"))
		{
			iconId = R.drawable.bg_zhongdaodayu_new;
		} else if (summary.equals("冻雨"))
		{
			iconId = R.drawable.bg_dongyu_new;
		} else if (summary.equals("阵雪"))
		{
			iconId = R.drawable.bg_zhenxue_new;
		} else if (summary.indexOf("雷") != -1)
		{
			iconId = R.drawable.bg_leizhenyu_new;
		} else if (summary.indexOf("雨") != -1)
		{
			iconId = R.drawable.bg_zhongyu_new;
		} else if (summary.indexOf("雪") != -1)
		{
			iconId = R.drawable.bg_xiaodaozhongxue_new;
		} else if (summary.indexOf("云") != -1)
		{
			iconId = R.drawable.bg_overcast_new;
		} else
		{
			iconId = R.drawable.bg_sunny_new;
		}
		return iconId;
	}

	/**
	 * Picks a cover image through the same kind of ordered chain, except that the first two tests
	 * are substring tests: any summary containing 晴 gets the sunny cover, and any other summary
	 * containing 阴 gets the overcast one. For example "晴转雷阵雨" gives bg_cover_sunny and "小雨转阴"
	 * gives bg_cover_overcast before any rain test is reached. Lowercasing leaves these Chinese
	 * characters unchanged.
	 */
	public static int getCoverIcon(String summary)
	{
		int coverId = R.drawable.bg_cover_overcast;

		if (containsIgnoreCase("晴", summary))
		{
			coverId = R.drawable.bg_cover_sunny;
		} else if (containsIgnoreCase("阴", summary))
		{
			coverId = R.drawable.bg_cover_overcast;
		} else if (summary.equals("雾") || containsIgnoreCase("雾", summary)
				|| summary.equals("霾"))
		{
			coverId = R.drawable.bg_cover_fog;
		} else if (summary.equals("多云"))
		{
			coverId = R.drawable.bg_cover_duoyun;
		}

		else if (summary.equals("多云转晴"))
		{
			coverId = R.drawable.bg_cover_duoyun;
		} else if (summary.equals("晴转多云") || summary.equals("多云转阴")
				|| summary.equals("小雨转阴") || summary.equals("小雨转多云")
				|| summary.equals("阴转多云"))
		{
			coverId = R.drawable.bg_cover_overcast;
		}

		else if (summary.equals("小雨") || summary.equals("中雨转小雨")
				|| containsIgnoreCase("rain", summary))
		{
			coverId = R.drawable.bg_cover_rain;
		}

		else if (summary.equals("小到中雨") || summary.equals("小雨转中雨")
				|| summary.equals("阵雨转中雨")
				|| containsIgnoreCase("shower", summary))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("中雨"))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("阵雨"))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("大雨") || summary.equals("暴雨"))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("阴转小雨") || summary.equals("多云转小雨"))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("小雪") || containsIgnoreCase("snow", summary))
		{
			coverId = R.drawable.bg_cover_snow;
		} else if (summary.equals("小到中雪") || summary.equals("中雪")
				|| summary.equals("大雪") || summary.equals("暴雪"))
		{
			coverId = R.drawable.bg_cover_snow;
		} else if (summary.equals("雨夹雪"))
		{
			coverId = R.drawable.bg_cover_snow;
		} else if (summary.equals("中到大雨"))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("冻雨"))
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.equals("阵雪"))
		{
			coverId = R.drawable.bg_cover_snow;
		} else if (summary.indexOf("雷") != -1)
		{
			coverId = R.drawable.bg_cover_leiyu;
		} else if (summary.indexOf("雨") != -1)
		{
			coverId = R.drawable.bg_cover_rain;
		} else if (summary.indexOf("雪") != -1)
		{
			coverId = R.drawable.bg_cover_snow;
		} else if (summary.indexOf("云") != -1)
		{
			coverId = R.drawable.bg_cover_duoyun;
		} else
		{
			coverId = R.drawable.bg_cover_sunny;
		}
		return coverId;
	}


	/**
	 * Runs on the UI thread after doInBackground and does nothing unless loadUrl was set. The view
	 * is made focusable and titled with the GettingWeather string formatted with the city before
	 * loadTitle starts the load; any exception along the way becomes message 16.
	 */
	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if (loadUrl != null)
		{
			try
			{
				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);
				webView.setTitle(String.format(
						context.getString(R.string.GettingWeather), city));
				webView.loadTitle(loadUrl);
			} catch (Exception e)
			{
				handler.sendEmptyMessage(16);
			}
		}
	}

}
