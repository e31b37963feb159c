-- Widget template, shipped as APP_DIR + "weather_widget" (BasicWidget: no separator, no extension).
-- Weather widget, 256x78.
INSERT INTO dc_model VALUES(1, 'weather_widget', 256, 78, 'pixel', 96, 'RGB', 'widget', 1);

INSERT INTO dc_model_param VALUES
(1, 1, 'icon', NULL, 4, 7, 64, 64, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', NULL, NULL, 1),
(2, 1, 'temp_value', '', 72, 4, 70, 40, 'Tahoma,28,1', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 2),
(3, 1, 'unit', '', 142, 8, 24, 20, 'Tahoma,12,1', 16777215, 0, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 3),
(4, 1, 'location', '', 166, 4, 66, 18, 'Tahoma,11,1', 16777215, 5, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 4),
(5, 1, 'refresh_button', NULL, 236, 4, 16, 16, '0', 0, 0, 0, 0, 8421504, 0, NULL, 0, 0, NULL, 'rec', '1', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000374944415478DA6360A015F88F0590A4915439B802622D215B33C506E00C13BAB980E200A44D0C106B085196600B61925222C1E81A7E0000A14D7F81FB3520AD0000000049454E44AE426082', 5),
(6, 1, 'weather_desc', '', 72, 44, 180, 14, 'Tahoma,10,0', 16777215, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 6),
(7, 1, 'humidity', '', 72, 60, 90, 14, 'Tahoma,9,0', 10526880, 3, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 7),
(8, 1, 'last_time', '', 162, 60, 90, 14, 'Tahoma,9,0', 10526880, 5, 0, 0, 0, 0, NULL, 0, 0, NULL, 'label', NULL, NULL, 8);
