-- Schema of every widget template (MakeDatabases runs it before each <template>.sql).
-- ModelDao and ItemParamDao read both tables with SELECT * by column position: keep the column order.
CREATE TABLE dc_model(id INTEGER PRIMARY KEY, name TEXT, width REAL, height REAL, unit TEXT,
  resolution REAL, color_system TEXT, type TEXT, ord INTEGER);

-- type NULL/'label' = text label (font 'Family,size,style', fore_color RGB, alignment index 0..8 of
-- TopLeft,TopCenter,TopRight,MiddleLeft,MiddleCenter,MiddleRight,BottomLeft,BottomCenter,BottomRight);
-- type 'rec' = rectangle (font '1' = filled with fore_color, outline_width/border_color = border,
-- bg_image '1' + binary_data = image).
CREATE TABLE dc_model_param(id INTEGER PRIMARY KEY, model_id INTEGER NOT NULL, name TEXT, text TEXT,
  x INTEGER, y INTEGER, width INTEGER, height INTEGER, font TEXT, fore_color INTEGER, alignment INTEGER,
  outline INTEGER, outline_width INTEGER, border_color INTEGER, shadow INTEGER, reserved TEXT,
  shadow_angle INTEGER, shadow_width INTEGER, value TEXT, type TEXT, bg_image TEXT, binary_data BLOB,
  z_order INTEGER);
