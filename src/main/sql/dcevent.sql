-- Main database, shipped as APP_DIR/data/dcevent.db (DBUtil copies it to ~/Library/CalendarDC/data/ on first run).
-- Only the tables the code expects to exist. AppSQLiteHelper adds the remaining event/note columns and creates
-- category_list (seeded by CategorySource), action_date_event and notification; DBUtil creates weather_icon.

-- The primary key lets ApParamDao's INSERT OR REPLACE update a setting instead of adding rows.
CREATE TABLE ap_param(
  param_type TEXT NOT NULL,
  param TEXT NOT NULL,
  value TEXT,
  PRIMARY KEY (param_type, param));

-- The columns of AppSQLiteHelper.DATABASE_CREATE.
CREATE TABLE event(id integer primary key autoincrement, user_event_id integer,
  type integer, time text, from_date text, to_date text, months text, days text,
  dates text, repeating_times text, delay_time text, content text, icon_type integer,
  sending_type text, status integer, key_event text, email_list text,
  change_id integer, repeat_id integer, sending_sms text, mobile_list text,
  other_app_id integer, editable integer, time_zone text, duration integer,
  alert_type integer, alert_time integer, alert_time_type integer, category_uuid text);

CREATE TABLE note(id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, font TEXT,
  fore_color INTEGER, back_color INTEGER, status TEXT, top INTEGER, left INTEGER,
  width INTEGER, height INTEGER, position INTEGER, public_note_id INTEGER DEFAULT -1,
  sync TEXT);
