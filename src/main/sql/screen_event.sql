-- Widget template, shipped as APP_DIR + "screen_event" (BasicWidget: no separator, no extension).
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

-- Upcoming-events widget, 278x248 (not scaled; the code moves the buttons to the right edge).
-- done_icon / not_done_icon carry the check-box images drawn beside each event.
INSERT INTO dc_model VALUES(1, 'screen_event', 278, 248, 'pixel', 96, 'RGB', 'widget', 1);

INSERT INTO dc_model_param VALUES
(1, 1, 'widget_title', 'Sự kiện', 8, 4, 180, 20, 'Tahoma,13,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 1),
(2, 1, 'show_button', NULL, 190, 6, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000224944415478DA636018058308FC2711506408452EA1C83B14850945013B9AC4F00300ED60A7593D3A1F8F0000000049454E44AE426082', 2),
(3, 1, 'hide_button', NULL, 190, 6, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000284944415478DA6360180578C17F28A048335986FCC70128D24C9421FF89041469A6286047018D00001809A7594D9017AB0000000049454E44AE426082', 3),
(4, 1, 'event_list', NULL, 238, 6, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000194944415478DA6360183EE03F8980FA068C86C168180C6D0000DD2A1EF09C68734F0000000049454E44AE426082', 4),
(5, 1, 'new_event', NULL, 258, 6, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000204944415478DA636018D4E03F148C1A40A401FF4904D4376034166864005D0000336CAF510466B9440000000049454E44AE426082', 5),
(6, 1, 'today', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 6),
(7, 1, 'tomorrow', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 7),
(8, 1, 'date_title_2', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 8),
(9, 1, 'date_title_3', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 9),
(10, 1, 'date_title_4', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 10),
(11, 1, 'date_title_5', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 11),
(12, 1, 'date_title_6', '', 8, 28, 262, 18, 'Tahoma,12,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 12),
(13, 1, 'event_icon', NULL, 8, 50, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', NULL, NULL, 13),
(14, 1, 'event_item', '', 30, 50, 208, 16, 'Tahoma,11,0', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 14),
(15, 1, 'done_icon', NULL, 248, 50, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000404944415478DA63601834E03F8900AB01A45846B60114B980222F206BC46B00361BD0C508BA00DD366C0612F4023EFF121D06B8C26560D3015E03284ACA03060097C5F30D10C47BCE0000000049454E44AE426082', 15),
(16, 1, 'not_done_icon', NULL, 248, 50, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000204944415478DA63601834E03F8900AB01A458366AC0A801B43380A2A43C600000336CAF51D23489900000000049454E44AE426082', 16);
