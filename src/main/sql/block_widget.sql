-- Widget template, shipped as APP_DIR + "block_widget" (BasicWidget: no separator, no extension).
-- Block widget, 268x382. Only the model row: the item names this widget compares are hidden ("") in its code.
INSERT INTO dc_model VALUES(1, 'block_widget', 268, 382, 'pixel', 96, 'RGB', 'widget', 1);
